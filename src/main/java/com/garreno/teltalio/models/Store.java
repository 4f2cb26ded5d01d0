/*
 * Store is a database row and Gson-serializable record. It links to a company, an optional
 * StoreStash and an optional StoreSchema, and holds four generic text columns, one datetime text
 * column and a coordinate pair. The meaning of these columns comes from the linked schema.
 * toJSONObject calls refresh() on that schema before reading it. It then uses the schema's
 * per-column names as JSON keys, so the shape of the output follows the schema row and not fixed
 * names. The class annotations and constants give ORMLite the table and column names, and give the
 * content layer its URIs, MIME type and default sort.
 */
package com.garreno.teltalio.models;

import com.google.gson.annotations.SerializedName;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every annotation value here is built from TABLE_NAME, ENTITY or ENTITY_PL. Changing one of those
 * constants therefore renames the table, the provider paths and the MIME type together.
 */
@DatabaseTable(tableName = Store.TABLE_NAME)
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = Store.ENTITY)
@DefaultContentUri(authority = "com.garreno.teltalio." + Store.ENTITY, path = Store.ENTITY)
@UriPaths({Store.ENTITY_PL, Store.ENTITY_PL + "/#"})
@MimeType("vnd.teltalio." + Store.ENTITY)
@DefaultSortOrder("_id ASC")
public class Store extends Basemodel {

    public static final String TABLE_NAME = "stores";
    public static final String ENTITY = "store";
    public static final String ENTITY_PL = "stores";
    public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + Store.ENTITY_PL;
    public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + Store.ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + Store.ENTITY_PL);
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    public static final String IDENTIFIER_DISPLAY_FIELD_NAME = "identifier_display";
    public static final String LAT_FIELD_NAME = "lat";
    public static final String LNG_FIELD_NAME = "lng";
    public static final String STORE_STASH_ID_FIELD_NAME = "store_stash_id";
    public static final String STORE_SCHEMA_ID_FIELD_NAME = "store_schema_id";
    public static final String DATETIME1_FIELD_NAME = "datetime1";
    public static final String DATA_FIELD_NAME = "data";
    public static final String FIELD1_FIELD_NAME = "field1";
    public static final String FIELD2_FIELD_NAME = "field2";
    public static final String FIELD3_FIELD_NAME = "field3";
    public static final String FIELD4_FIELD_NAME = "field4";
    public static final String IS_DELETED_FIELD_NAME = "is_deleted";
    // The constant's value is "geojson_name", so the geojson field is stored and serialized by
    // Gson under geojson_name rather than geojson.
    public static final String GEOJSON_FIELD_NAME = "geojson_name";
    public static final String CREATED_BY_FIELD_NAME = "created_by";
    public static final String CREATED_ON_FIELD_NAME = "created_on";
    public static final String UPDATED_BY_FIELD_NAME = "updated_by";
    public static final String UPDATED_ON_FIELD_NAME = "updated_on";

    // With generatedId, SQLite assigns the id when it is null at insert. allowGeneratedIdInsert
    // lets an id that is already set be inserted as given.
    @SerializedName("_id")
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private Integer id;

    // ORMLite stores only the company's id in company_id. uniqueCombo together with identifier
    // makes the pair (company_id, identifier) unique, so one identifier may repeat across
    // companies but not within one.
    @SerializedName(Store.COMPANY_FIELD_NAME)
    @DatabaseField(columnName = Store.COMPANY_FIELD_NAME, foreign = true, uniqueCombo = true)
    private Company company;

    // LONG_STRING maps to a text column without ORMLite's default string width. This column also
    // forms the second half of the unique pair with company_id.
    @SerializedName(Store.IDENTIFIER_FIELD_NAME)
    @DatabaseField(columnName = Store.IDENTIFIER_FIELD_NAME, dataType = DataType.LONG_STRING, uniqueCombo = true)
    private String identifier;

    @SerializedName(Store.IDENTIFIER_DISPLAY_FIELD_NAME)
    @DatabaseField(columnName = Store.IDENTIFIER_DISPLAY_FIELD_NAME, dataType = DataType.STRING, index= true)
    private String identifier_display;

    // This is a primitive double, so an unset latitude reads as 0.0 and cannot be told apart from
    // a real 0.0. The same holds for lng.
    @SerializedName(Store.LAT_FIELD_NAME)
    @DatabaseField(columnName = Store.LAT_FIELD_NAME, dataType = DataType.DOUBLE)
    private double lat;

    @SerializedName(Store.LNG_FIELD_NAME)
    @DatabaseField(columnName = Store.LNG_FIELD_NAME, dataType = DataType.DOUBLE)
    private double lng;

    // A foreign field keeps only the stash's id in store_stash_id. A Store loaded from the
    // database therefore holds a StoreStash with just its id set.
    @SerializedName(Store.STORE_STASH_ID_FIELD_NAME)
    @DatabaseField(columnName = Store.STORE_STASH_ID_FIELD_NAME, foreign = true, index = true)
    private StoreStash store_stash;

    // Like the stash, a loaded Store holds an id-only StoreSchema here. This is why toJSONObject
    // refreshes it before reading its column names.
    @SerializedName(Store.STORE_SCHEMA_ID_FIELD_NAME)
    @DatabaseField(columnName = Store.STORE_SCHEMA_ID_FIELD_NAME, foreign = true, index = true)
    private StoreSchema store_schema;

    // The value is kept as text with no parsing or format check. Its JSON key comes from the
    // schema's datetime1 name.
    @SerializedName(Store.DATETIME1_FIELD_NAME)
    @DatabaseField(columnName = Store.DATETIME1_FIELD_NAME)
    private String datetime1;

    @SerializedName(Store.DATA_FIELD_NAME)
    @DatabaseField(columnName = Store.DATA_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String data;

    // field1 to field4 are generic text slots. Their JSON key names come from the linked schema's
    // field1 to field4 names.
    @SerializedName(Store.FIELD1_FIELD_NAME)
    @DatabaseField(columnName = Store.FIELD1_FIELD_NAME)
    private String field1;

    @SerializedName(Store.FIELD2_FIELD_NAME)
    @DatabaseField(columnName = Store.FIELD2_FIELD_NAME)
    private String field2;

    @SerializedName(Store.FIELD3_FIELD_NAME)
    @DatabaseField(columnName = Store.FIELD3_FIELD_NAME)
    private String field3;

    @SerializedName(Store.FIELD4_FIELD_NAME)
    @DatabaseField(columnName = Store.FIELD4_FIELD_NAME)
    private String field4;

    // This flag is indexed for filtering. toJSONObject does not emit it.
    @SerializedName(Store.IS_DELETED_FIELD_NAME)
    @DatabaseField(columnName = Store.IS_DELETED_FIELD_NAME, dataType = DataType.BOOLEAN, index = true)
    private boolean is_deleted;

    @SerializedName(Store.GEOJSON_FIELD_NAME)
    @DatabaseField(columnName = Store.GEOJSON_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String geojson;

    @SerializedName(Store.CREATED_BY_FIELD_NAME)
    @DatabaseField(columnName = Store.CREATED_BY_FIELD_NAME, dataType = DataType.INTEGER)
    private int created_by;

    // The primitive long defaults to 0 when the value is never set. The unit is not fixed here.
    @SerializedName(Store.CREATED_ON_FIELD_NAME)
    @DatabaseField(columnName = Store.CREATED_ON_FIELD_NAME, index = true)
    private long created_on;

    @SerializedName(Store.UPDATED_BY_FIELD_NAME)
    @DatabaseField(columnName = Store.UPDATED_BY_FIELD_NAME, dataType = DataType.INTEGER, index = true)
    private int updated_by;

    @SerializedName(Store.UPDATED_ON_FIELD_NAME)
    @DatabaseField(columnName = Store.UPDATED_ON_FIELD_NAME)
    private long updated_on;

    // ----------------------------- getters & setters

    public Company getCompany() {
        return company;
    }

    public int getCreatedBy() {
        return created_by;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public String getData() {
        return data;
    }

    public String getDatetime1() {
        return datetime1;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }

    public String getField4() {
        return field4;
    }

    public String getGeojson() {
        return geojson;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdentifierDisplay() {
        return identifier_display;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public StoreSchema getStoreSchema() {
        return store_schema;
    }

    public StoreStash getStoreStash() {
        return store_stash;
    }

    public int getUpdatedBy() {
        return updated_by;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public void setCompany(final Company company) {
        this.company = company;
    }

    public void setCreatedBy(final int id) {
        created_by = id;
    }

    public void setCreatedOn(final long date) {
        created_on = date;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public void setDatetime1(final String date1) {
        datetime1 = date1;
    }

    public void setField1(final String value) {
        field1 = value;
    }

    public void setField2(final String value) {
        field2 = value;
    }

    public void setField3(final String value) {
        field3 = value;
    }

    public void setField4(final String value) {
        field4 = value;
    }

    public void setGeojson(final String json) {
        geojson = json;
    }

    public void setId(final Integer value) {
        id = value;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierDisplay(final String identifier_display) {
        this.identifier_display = identifier_display;
    }

    public void setIsDeleted(final boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLat(final double value) {
        lat = value;
    }

    public void setLng(final double value) {
        lng = value;
    }

    public void setStoreSchema(final StoreSchema schema) {
        store_schema = schema;
    }

    // This builds a StoreSchema that holds only the given id and links it. ORMLite then writes
    // just that id to store_schema_id. The placeholder's name getters return null until it is
    // refreshed.
    public void setStoreSchemaId(final int id) {
        StoreSchema schema = new StoreSchema();
        schema.setId(id);
        this.setStoreSchema(schema);
    }

    public void setStoreStash(final StoreStash stash) {
        store_stash = stash;
    }

    public void setUpdatedBy(final int id) {
        updated_by = id;
    }

    public void setUpdatedOn(final long date) {
        updated_on = date;
    }

    // The method always writes id (when it is not null), identifier and updated_on. It adds the
    // schema id and the schema-named columns only when a schema is linked, and the stash id only
    // when a stash is linked. A SQLException from the schema refresh is rethrown as a
    // JSONException that carries the original cause.
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        // org.json's put with a null value removes the key. A Store that has not been saved, with
        // a null id, or one with a null identifier, therefore has no id or identifier key.
        json.put("id", this.getId());
        json.put("identifier", this.getIdentifier());

        StoreSchema schema = this.getStoreSchema();

        if(schema != null){
            try {
                // A failed refresh is printed and then fails serialization, since an id-only
                // schema would otherwise yield no generic keys.
                schema.refresh();
            }catch (SQLException e){
                e.printStackTrace();
                JSONException failure = new JSONException("Could not read store schema: " + e.getMessage());
                failure.initCause(e);
                throw failure;
            }

            // The id is read after refresh. This is the value stored under the store_schema_id
            // key.
            json.put(Store.STORE_SCHEMA_ID_FIELD_NAME, schema.getId());

            // the schema maps the generic columns to their JSON key names
            String field1_field_name = schema.getField1FieldName();

            // A null or empty name skips the column. Example: field1 name "sku" and field2 name ""
            // give "sku":field1 and no key for field2. Because put replaces an earlier key, a
            // schema name that equals an earlier key (such as "identifier" or another column's
            // name) overwrites that earlier value.
            if (field1_field_name != null && !field1_field_name.equals("")) {
                json.put(field1_field_name, this.getField1());
            }

            String field2_field_name = schema.getField2FieldName();

            if (field2_field_name != null && !field2_field_name.equals("")) {
                json.put(field2_field_name, this.getField2());
            }

            String field3_field_name = schema.getField3FieldName();

            if (field3_field_name != null && !field3_field_name.equals("")) {
                json.put(field3_field_name, this.getField3());
            }

            String field4_field_name = schema.getField4FieldName();

            if (field4_field_name != null && !field4_field_name.equals("")) {
                json.put(field4_field_name, this.getField4());
            }

            String datetime1_field_name = schema.getDatetime1FieldName();

            if (datetime1_field_name != null && !datetime1_field_name.equals("")) {
                json.put(datetime1_field_name, this.getDatetime1());
            }

            String lat_name = schema.getLatName();

            // put with a double throws JSONException for NaN or infinite values. Unset coordinates
            // are written as 0.0.
            if (lat_name != null && !lat_name.equals("")) {
                json.put(lat_name, this.getLat());
            }

            String lng_name = schema.getLngName();

            if (lng_name != null && !lng_name.equals("")) {
                json.put(lng_name, this.getLng());
            }

        }

        // Only the stash id is written. The stash is not refreshed, so an id-only reference is
        // enough here.
        if(this.getStoreStash() != null){
            json.put(Store.STORE_STASH_ID_FIELD_NAME, this.getStoreStash().getId());
        }

        // This key is always written, and it is 0 when setUpdatedOn was never called.
        json.put(Store.UPDATED_ON_FIELD_NAME, this.getUpdatedOn());

        return json;
    }

    // ---------------------------- default constructor

    public Store() {
        //default constructor
    }
}
