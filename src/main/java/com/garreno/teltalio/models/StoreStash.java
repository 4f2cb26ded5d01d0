/*
 * StoreStash is a database row and Gson-serializable record with a company, name, description,
 * identifier and an optional StoreSchema link. Store points to it through its store_stash_id
 * column. Its updated-on accessors read and write the last_cache_updated_on column. toJSONObject
 * emits that column under its own name. It writes the linked schema's id without refreshing it, so
 * an id-only reference set through setStoreSchemaId is enough.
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
 * The table, provider and MIME annotations all come from TABLE_NAME, ENTITY and ENTITY_PL.
 */
@DatabaseTable(tableName = StoreStash.TABLE_NAME)
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = StoreStash.ENTITY)
@DefaultContentUri(authority = "com.garreno.teltalio." + StoreStash.ENTITY, path = StoreStash.ENTITY)
@UriPaths({StoreStash.ENTITY_PL, StoreStash.ENTITY_PL + "/#"})
@MimeType("vnd.teltalio." + StoreStash.ENTITY)
@DefaultSortOrder("_id ASC")
public class StoreStash extends Basemodel {

    public static final String TABLE_NAME = "store_stashes";
    public static final String ENTITY = "store_stash";
    public static final String ENTITY_PL = "store_stashes";
    public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + StoreStash.ENTITY_PL;
    public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + StoreStash.ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + StoreStash.ENTITY_PL);
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String NAME_FIELD_NAME = "name";
    public static final String DESCRIPTION_FIELD_NAME = "description";
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    public static final String STORE_SCHEMA_ID_FIELD_NAME = "store_schema_id";
    public static final String CREATED_ON_FIELD_NAME = "created_on";
    public static final String LAST_CACHE_UPDATED_ON_FIELD_NAME = "last_cache_updated_on";
    public static final String IS_DELETED_FIELD_NAME = "is_deleted";

    // A null id is generated on insert, and a preset id is inserted as given.
    @SerializedName("_id")
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private Integer id;

    @SerializedName(StoreStash.COMPANY_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    // Both name and description are indexed for lookups.
    @SerializedName(StoreStash.NAME_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.NAME_FIELD_NAME, dataType = DataType.STRING, index = true)
    private String name;

    @SerializedName(StoreStash.DESCRIPTION_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.DESCRIPTION_FIELD_NAME, dataType = DataType.STRING, index = true)
    private String description;

    @SerializedName(StoreStash.IDENTIFIER_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.IDENTIFIER_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String identifier;

    // Only the schema id is stored. A loaded stash holds a StoreSchema with just that id set.
    @SerializedName(StoreStash.STORE_SCHEMA_ID_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.STORE_SCHEMA_ID_FIELD_NAME, foreign = true, index = true)
    private StoreSchema store_schema;

    @SerializedName(StoreStash.CREATED_ON_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.CREATED_ON_FIELD_NAME, index = true)
    private long created_on;

    // The getUpdatedOn and setUpdatedOn accessors map to this field. No separate updated_on column
    // exists.
    @SerializedName(StoreStash.LAST_CACHE_UPDATED_ON_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.LAST_CACHE_UPDATED_ON_FIELD_NAME)
    private long last_cache_updated_on;

    @SerializedName(StoreStash.IS_DELETED_FIELD_NAME)
    @DatabaseField(columnName = StoreStash.IS_DELETED_FIELD_NAME, dataType = DataType.BOOLEAN)
    private boolean is_deleted;

    public Company getCompany() {
        return company;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public StoreSchema getStoreSchema() {
        return store_schema;
    }

    // This returns last_cache_updated_on, so callers that treat it as an update time get the cache
    // time.
    public long getUpdatedOn() {
        return last_cache_updated_on;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public void setCompany(final Company company) {
        this.company = company;
    }

    public void setCreatedOn(final long date) {
        created_on = date;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setId(final Integer value) {
        id = value;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public void setIsDeleted(final boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setStoreSchema(final StoreSchema schema) {
        store_schema = schema;
    }

    // This creates an id-only StoreSchema placeholder. That is all toJSONObject needs, since it
    // reads only the id.
    public void setStoreSchemaId(final int id) {
        StoreSchema schema = new StoreSchema();
        schema.setId(id);
        this.setStoreSchema(schema);
    }

    public void setUpdatedOn(final long date) {
        last_cache_updated_on = date;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        // A null value removes its key, so an unsaved stash has no id key, and null name,
        // identifier or description are omitted.
        json.put("id", this.getId());
        json.put("name", this.getName());
        json.put("identifier", this.getIdentifier());
        json.put("description", this.getDescription());

        StoreSchema schema = this.getStoreSchema();

        // The schema id key is added only when a schema reference is set. Its value is whatever id
        // the reference holds.
        if (store_schema != null) {
            json.put(StoreStash.STORE_SCHEMA_ID_FIELD_NAME, schema.getId());
        }

        // This is always written, and it is 0 when never set.
        json.put(StoreStash.LAST_CACHE_UPDATED_ON_FIELD_NAME, this.getUpdatedOn());

        return json;
    }

    // ---------------------------- default constructor

    public StoreStash() {
        //default constructor
    }

}
