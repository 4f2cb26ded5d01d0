/*
 * StoreSchema is a per-company row that names how a Store's generic columns appear in JSON. Each
 * of field1 to field4, datetime1, lat_name, lng_name and geojson_name holds a key name and not a
 * value. Store.toJSONObject reads these names through the *FieldName and *Name getters to pick its
 * output keys, and skips any column whose name is null or empty. The schema also carries
 * descriptive text: name, api_name, name_field, identifier_field and data_schema. Its own
 * toJSONObject emits these values under fixed keys that match the column constants.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table, provider and MIME annotations all come from TABLE_NAME, ENTITY and ENTITY_PL, in the
 * same way as for Store.
 */
@DatabaseTable(tableName = StoreSchema.TABLE_NAME)
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = StoreSchema.ENTITY)
@DefaultContentUri(authority = "com.garreno.teltalio." + StoreSchema.ENTITY, path = StoreSchema.ENTITY)
@UriPaths({StoreSchema.ENTITY_PL, StoreSchema.ENTITY_PL + "/#"})
@MimeType("vnd.teltalio." + StoreSchema.ENTITY)
@DefaultSortOrder("_id ASC")
public class StoreSchema extends Basemodel {

    public static final String TABLE_NAME = "store_schemas";
    public static final String ENTITY = "store_schema";
    public static final String ENTITY_PL = "store_schemas";
    public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + StoreSchema.ENTITY_PL;
    public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + StoreSchema.ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + StoreSchema.ENTITY_PL);
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String NAME_FIELD_NAME = "name";
    public static final String API_NAME_FIELD_NAME = "api_name";
    public static final String DATA_SCHEMA_FIELD_NAME = "data_schema";
    public static final String NAME_FIELD_FIELD_NAME = "name_field";
    public static final String IDENTIFIER_FIELD_FIELD_NAME = "identifier_field";
    public static final String FIELD1_FIELD_NAME = "field1";
    public static final String FIELD2_FIELD_NAME = "field2";
    public static final String FIELD3_FIELD_NAME = "field3";
    public static final String FIELD4_FIELD_NAME = "field4";
    public static final String DATETIME1_FIELD_NAME = "datetime1";
    public static final String LAT_NAME_FIELD_NAME = "lat_name";
    public static final String LNG_NAME_FIELD_NAME = "lng_name";
    public static final String GEOJSON_NAME_FIELD_NAME = "geojson_name";
    public static final String CREATED_ON_FIELD_NAME = "created_on";
    public static final String UPDATED_ON_FIELD_NAME = "updated_on";
    public static final String IS_DELETED_FIELD_NAME = "is_deleted";

    // Gson uses the key "id" here while the column is _id, unlike Store and StoreStash, whose Gson
    // key is _id. Inserts behave as for Store: a null id is generated, and a preset id is kept.
    @SerializedName("id")
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private Integer id;

    // Fields with the same indexName form one ORMLite index. company_id and api_name together make
    // up the composite index api_name. The index is not declared unique.
    @SerializedName(StoreSchema.COMPANY_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.COMPANY_FIELD_NAME, foreign = true, indexName = "api_name")
    private Company company;

    @SerializedName(StoreSchema.NAME_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.NAME_FIELD_NAME, dataType = DataType.STRING)
    private String name;

    @SerializedName(StoreSchema.API_NAME_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.API_NAME_FIELD_NAME, dataType = DataType.STRING, indexName = "api_name")
    private String api_name;

    // LONG_STRING lets the schema text exceed ORMLite's default string width. It is emitted as-is
    // by toJSONObject.
    @SerializedName(StoreSchema.DATA_SCHEMA_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.DATA_SCHEMA_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String data_schema;

    @SerializedName(StoreSchema.NAME_FIELD_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.NAME_FIELD_FIELD_NAME, dataType = DataType.STRING)
    private String name_field;

    @SerializedName(StoreSchema.IDENTIFIER_FIELD_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.IDENTIFIER_FIELD_FIELD_NAME, dataType = DataType.STRING)
    private String identifier_field;

    // This holds the JSON key that Store uses for its field1 value. A null or empty value removes
    // field1 from Store's JSON. field2 to field4 and datetime1 follow the same rule.
    @SerializedName(StoreSchema.FIELD1_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.FIELD1_FIELD_NAME, dataType = DataType.STRING)
    private String field1_field_name;

    @SerializedName(StoreSchema.FIELD2_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.FIELD2_FIELD_NAME, dataType = DataType.STRING)
    private String field2_field_name;

    @SerializedName(StoreSchema.FIELD3_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.FIELD3_FIELD_NAME, dataType = DataType.STRING)
    private String field3_field_name;

    @SerializedName(StoreSchema.FIELD4_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.FIELD4_FIELD_NAME, dataType = DataType.STRING)
    private String field4_field_name;

    @SerializedName(StoreSchema.DATETIME1_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.DATETIME1_FIELD_NAME, dataType = DataType.STRING)
    private String datetime1_field_name;

    // These are key names for Store's lat and lng. Store writes the coordinates only when the
    // matching name is non-empty.
    @SerializedName(StoreSchema.LAT_NAME_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.LAT_NAME_FIELD_NAME, dataType = DataType.STRING)
    private String lat_name;

    @SerializedName(StoreSchema.LNG_NAME_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.LNG_NAME_FIELD_NAME, dataType = DataType.STRING)
    private String lng_name;

    // This is the name for a geojson key. Store.toJSONObject does not read it.
    @SerializedName(StoreSchema.GEOJSON_NAME_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.GEOJSON_NAME_FIELD_NAME, dataType = DataType.STRING)
    private String geojson_name;

    // These primitives default to 0 when they are never set, and toJSONObject still emits them.
    @SerializedName(StoreSchema.CREATED_ON_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.CREATED_ON_FIELD_NAME)
    private long created_on;

    @SerializedName(StoreSchema.UPDATED_ON_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.UPDATED_ON_FIELD_NAME)
    private long updated_on;

    @SerializedName(StoreSchema.IS_DELETED_FIELD_NAME)
    @DatabaseField(columnName = StoreSchema.IS_DELETED_FIELD_NAME, dataType = DataType.BOOLEAN)
    private boolean is_deleted;

    public String getApiName() {
        return api_name;
    }

    public Company getCompany() {
        return company;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public String getDataSchema() {
        return data_schema;
    }

    // Store.toJSONObject calls these *FieldName and *Name getters after refreshing the schema. If
    // they are read on an id-only instance, they return null.
    public String getDatetime1FieldName() {
        return datetime1_field_name;
    }

    public String getField1FieldName() {
        return field1_field_name;
    }

    public String getField2FieldName() {
        return field2_field_name;
    }

    public String getField3FieldName() {
        return field3_field_name;
    }

    public String getField4FieldName() {
        return field4_field_name;
    }

    public String getGeojsonName() {
        return geojson_name;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public String getIdentifierField() {
        return identifier_field;
    }

    public String getLatName() {
        return lat_name;
    }

    public String getLngName() {
        return lng_name;
    }

    public String getName() {
        return name;
    }

    public String getNameField() {
        return name_field;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public void setApiName(final String name) {
        api_name = name;
    }

    public void setCompany(final Company company) {
        this.company = company;
    }

    public void setCreatedOn(final long date) {
        created_on = date;
    }

    public void setDataSchema(final String schema) {
        data_schema = schema;
    }

    public void setDatetime1FieldName(final String name) {
        datetime1_field_name = name;
    }

    public void setField1FieldName(final String name) {
        field1_field_name = name;
    }

    public void setField2FieldName(final String name) {
        field2_field_name = name;
    }

    public void setField3FieldName(final String name) {
        field3_field_name = name;
    }

    public void setField4FieldName(final String name) {
        field4_field_name = name;
    }

    public void setGeojsonName(final String name) {
        geojson_name = name;
    }

    public void setId(final Integer value) {
        id = value;
    }

    public void setIdentifierField(final String name) {
        identifier_field = name;
    }

    public void setIsDeleted(final boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLatName(final String name) {
        lat_name = name;
    }

    public void setLngName(final String name) {
        lng_name = name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNameField(final String name) {
        name_field = name;
    }

    public void setUpdatedOn(final long date) {
        updated_on = date;
    }

    // Each value is written under a literal key equal to its column constant, so the output
    // mirrors the table row. Because org.json removes a key when put gets null, any unset string
    // (and a null id) is left out. Example: a schema with only name and api_name set yields id (if
    // saved), name, api_name, created_on, updated_on and is_deleted.
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", this.getId());
        json.put("name", this.getName());
        json.put("api_name", this.getApiName());
        json.put("name_field", this.getNameField());
        json.put("identifier_field", this.getIdentifierField());
        json.put("data_schema", this.getDataSchema());
        // The keys field1 to field4 and datetime1 carry the configured names, not Store values.
        json.put("field1", this.getField1FieldName());
        json.put("field2", this.getField2FieldName());
        json.put("field3", this.getField3FieldName());
        json.put("field4", this.getField4FieldName());
        json.put("datetime1", this.getDatetime1FieldName());
        json.put("geojson_name", this.getGeojsonName());
        json.put("lat_name", this.getLatName());
        json.put("lng_name", this.getLngName());
        json.put("lng_name", this.getLngName());
        // The primitive timestamps and the flag are always present, as 0 or false when unset.
        json.put("created_on", this.getCreatedOn());
        json.put("updated_on", this.getUpdatedOn());
        json.put("is_deleted", this.isDeleted());

        return json;
    }

    // ---------------------------- default constructor

    public StoreSchema() {
        //default constructor
    }
}
