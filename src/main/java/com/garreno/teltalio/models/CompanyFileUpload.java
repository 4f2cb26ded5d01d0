/*
 * Stores a company's uploaded file as a row in the companyfileuploads table and exposes it through
 * the content URIs and MIME types declared below. Server JSON comes in through fromJSONObject, and
 * toJSONObject sends the record back out with the same keys plus a derived "filepath". That path
 * is looked up through S3FileQuery from the stored s3file_id each time it is asked for. The
 * company is a foreign reference, so its column holds only the company's id.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.models.query.S3FileQuery;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.sync.JsonFieldReader;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

/**
 * Rows sort by _id ascending by default. The URI paths are the table name alone and the table name
 * followed by "/#".
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + CompanyFileUpload.ENTITY)
@UriPaths({CompanyFileUpload.TABLE_NAME, CompanyFileUpload.TABLE_NAME + "/#"})
@DatabaseTable(tableName = CompanyFileUpload.TABLE_NAME)
public class CompanyFileUpload extends Basemodel {

    // ENTITY_PL works out to "companyfileuploads", the same as TABLE_NAME, so the CONTENT_URI path
    // and the declared URI paths name the same collection.
    public static final String TABLE_NAME = "companyfileuploads";
    public static final String ENTITY = "companyfileupload";
    public static final String ENTITY_PL = ENTITY + "s";

    // Each of these names is both the column name and the JSON key used in fromJSONObject and
    // toJSONObject, so renaming one changes the database column and the wire format together.
    public static final String CATEGORY_FIELD_NAME = "category";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String CREATEDBY_FIELD_NAME = "created_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String ISDELETED_FIELD_NAME = "is_deleted";
    public static final String NAME_FIELD_NAME = "name";
    public static final String UPDATEDBY_FIELD_NAME = "updated_by";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String S3FILEID_FIELD_NAME = "s3file_id";


    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);
    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of company file uploads.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single company file upload.
     */
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;

    // This is the server id of the stored file that getFilepath resolves. Because it is a
    // primitive it reads 0 until it is set.
    @DatabaseField(columnName = S3FILEID_FIELD_NAME)
    private int s3FileId;

    // The key is not generated, so the row key is whatever id the server sent under the JSON key
    // "id".
    @DatabaseField(columnName = "_id",
            id = true)
    private Integer id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    @DatabaseField(columnName = CATEGORY_FIELD_NAME)
    private String category;

    // As a foreign field, only the company's id is written to company_id; a Company loaded with
    // this row may hold little more than that id unless it is refreshed.
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    @DatabaseField(columnName = ISDELETED_FIELD_NAME)
    private boolean isDeleted;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;
    // Neither fromJSONObject nor toJSONObject handles created_by or updated_by, so they hold only
    // what the setters put there.
    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private int updated_by;
    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private int created_by;
    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    public String getCategory() {
        return category;
    }

    public Company getCompany() {
        return company;
    }

    public int getCreated_by() {
        return created_by;
    }

    public long getCreated_on() {
        return created_on;
    }

    // It makes a new query and looks the file up twice, once to test and once to fetch, then
    // returns just the path part of its Uri. When no file matches, the result is an empty string
    // rather than null.
    public String getFilepath(){
        S3FileQuery q = new S3FileQuery();
        if(q.hasS3FileByServerId(getS3FileId())){
            return q.getS3FileByServerId(getS3FileId()).getUri().getPath();
        }
        return "";
    }

    public Integer getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getS3FileId() {
        return s3FileId;
    }

    public int getUpdatedBy() {
        return updated_by;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setS3FileId(int s3FileId) {
        this.s3FileId = s3FileId;
    }

    public void setUpdatedBy(int updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    // Reads server JSON into this object. Any missing or bad key is thrown to the caller, so a
    // half-filled object is not saved. created_by and updated_by are not read here.
    public void fromJSONObject(JSONObject jsonObject) throws ParseException, JSONException,
            TrackException {
        // The reader is used only for the two timestamps. Every other value comes straight from
        // JSONObject, whose get methods throw JSONException when a key is absent.
        JsonFieldReader jfr = new JsonFieldReader(jsonObject);
        setID(jsonObject.getInt("id"));
        setName(jsonObject.getString(NAME_FIELD_NAME));
        setCategory(jsonObject.getString(CATEGORY_FIELD_NAME));
        // Only the company id from the JSON is passed on; Company.fromID decides which Company
        // object is attached.
        setCompany(Company.fromID(jsonObject.getInt(COMPANY_FIELD_NAME)));
        setS3FileId(jsonObject.getInt(S3FILEID_FIELD_NAME));
        setDeleted(jsonObject.getBoolean(ISDELETED_FIELD_NAME));
        setUpdatedOn(jfr.getTimestamp(UPDATEDON_FIELD_NAME));
        setCreated_on(jfr.getTimestamp(CREATEDON_FIELD_NAME));
    }

    // A company must be set before this is called, because its id is dereferenced. A null id
    // leaves the "id" key out, since JSONObject.put drops a key whose value is null.
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", getID());
        jsonObject.put(NAME_FIELD_NAME, getName());
        jsonObject.put(CATEGORY_FIELD_NAME, getCategory());
        jsonObject.put(COMPANY_FIELD_NAME, getCompany().getID());
        jsonObject.put(S3FILEID_FIELD_NAME, getS3FileId());
        // This triggers the S3FileQuery lookup and writes "" when no matching file exists.
        jsonObject.put("filepath", getFilepath());
        jsonObject.put(ISDELETED_FIELD_NAME, isDeleted());
        jsonObject.put(UPDATEDON_FIELD_NAME, getUpdatedOn());
        jsonObject.put(CREATEDON_FIELD_NAME, getCreated_on());
        return jsonObject;
    }
}
