/*
 * Maps one form_field_files row through ORMLite: a file attached to a form field, stored as a URI
 * string with an encryption flag. Foreign links tie it to the Form, the FormField, a Company, an
 * S3File and an Employee. FormField.getCountOfFieldFiles counts these rows by their form_fields
 * column. getPathUri and getPath2File turn the stored string into a Uri or a java.io.File, and
 * updateDirty writes the sync flag and sent_on straight to the row before refreshing.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.net.URISyntaxException;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + FormFieldFile.ENTITY)
@UriPaths({ FormFieldFile.ENTITY_PL, FormFieldFile.ENTITY_PL + "/#" })
@DatabaseTable(tableName = FormFieldFile.TABLE_NAME)
public class FormFieldFile extends Basemodel {
    public static final String TABLE_NAME = "form_field_files";
    public static final String ENTITY_PL = "form_field_files";
    public static final String ENTITY = "form_field_file";

    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + FormFieldFile.ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + FormFieldFile.ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + FormFieldFile.ENTITY_PL);

    // These are the column names as stored: the FormField link lives in column form_fields and the
    // file path in column action. Queries must use these constants, not the Java field names.
    public static final String FORM_FIELD_NAME = "form_id";
    public static final String FORMFIELD_FIELD_NAME = "form_fields";
    public static final String PATH_FIELD_NAME = "action";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String S3FILE_FIELD_NAME = "s3file_id";
    public static final String DONEBY_FIELD_NAME = "dont_by";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String SERVERID_FIELD_NAME = "server_id";
    public static final String SENTON_FIELD_NAME = "sent_on";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";

    // Local key that the database generates on insert; it is null until the row is created.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = SERVERID_FIELD_NAME)
    private Integer server_id;

    // Holds a URI string rather than a bare file system path, and both path getters parse it with
    // Uri.parse.
    @DatabaseField(columnName = PATH_FIELD_NAME)
    private String path;

    // Column named file_encrypted after the field; new rows default to false.
    @DatabaseField
    private boolean file_encrypted = false;

    @DatabaseField(columnName = FORM_FIELD_NAME, foreign = true)
    private Form form;

    // Only the FormField's local id is stored, and that value is what getCountOfFieldFiles matches
    // on.
    @DatabaseField(columnName = FORMFIELD_FIELD_NAME, foreign = true)
    private FormField formField;

    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    // Only the S3File's id is kept, in column s3file_id.
    @DatabaseField(columnName = S3FILE_FIELD_NAME, foreign = true)
    private S3File s3file_id;

    @DatabaseField(columnName = DONEBY_FIELD_NAME, foreign = true)
    private Employee done_by;

    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private boolean dirty = false;

    @DatabaseField(columnName = SENTON_FIELD_NAME)
    private long sent_on;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    public Company getCompany() {
        return company;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public Employee getDoneBy() {
        return done_by;
    }

    public Form getForm() {
        return form;
    }

    public FormField getFormField() {
        return formField;
    }

    public Integer getID() {
        return id;
    }

    public String getPath() {
        return this.path;
    }

    // Parses the stored string into a Uri and passes it to FileUtils.uriToFile, which can throw
    // URISyntaxException. The string is parsed again on each call.
    public java.io.File getPath2File() throws URISyntaxException {
        return FileUtils.uriToFile(Uri.parse(getPath()));
    }

    // Returns a new Uri parsed from path on every call; nothing is cached.
    public Uri getPathUri() {
        return Uri.parse(path);
    }

    public S3File getS3fileID() {
        return s3file_id;
    }

    public long getSentOn() {
        return this.sent_on;
    }

    public Integer getServerID() {
        return this.server_id;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public boolean isFileEncrypted() {
        return file_encrypted;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setDoneBy(Employee done_by) {
        this.done_by = done_by;
    }

    public void setFileEncrypted(boolean file_encrypted) {
        this.file_encrypted = file_encrypted;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public void setFormField(FormField formField) {
        this.formField = formField;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setS3fileID(S3File s3file_id) {
        this.s3file_id = s3file_id;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    // Sets dirty and stamps sent_on with the current time in one UPDATE for this row's _id.
    // refresh() follows because the UpdateBuilder leaves this object's fields untouched.
    public void updateDirty(boolean dirty) {

        // Generate a statement to update the data
        UpdateBuilder<FormFieldFile, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(FormFieldFile.DIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(dirty));
            // sent_on is stamped whether dirty becomes true or false.
            updateBuilder.updateColumnValue(FormFieldFile.SENTON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            updateBuilder.where().eq("_id", this.getID());

            // Execute the update statement
            getDao().update(updateBuilder.prepare());
            // Refresh the object
            refresh();

        } catch (java.sql.SQLException e) {
            // The exception is printed and swallowed, so refresh() is skipped and the caller is
            // not told.
            e.printStackTrace();
        }

    }
}
