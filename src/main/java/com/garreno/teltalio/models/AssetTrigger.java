/*
 * Maps one row of the asset_triggers table through ORMLite, linking an asset, a company and an
 * asset company trigger with assigned and trigger times, audit fields and active and dirty flags.
 * The class annotations register it under the asset_triggers URI paths with its MIME type and an
 * ascending _ID default sort. Foreign fields hold only what ORMLite loaded; getAsset refreshes its
 * asset on each call, while the other foreign getters do not. toJSONObject exports a subset of the
 * scalar fields, and update(Employee) stamps the audit fields and saves through BaseAssetModel
 * with sync queuing turned on.
 */
package com.garreno.teltalio.models;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AssetTrigger Model.
 */
@DatabaseTable(tableName = AssetTrigger.TABLE_NAME)
@MimeType("vnd.teltalio.asset_trigger")
@UriPaths({AssetTrigger.ENTITY_PL, AssetTrigger.ENTITY_PL + "/#"})
@DefaultSortOrder(Basemodel._ID + " ASC")
public class AssetTrigger extends BaseAssetModel {

    public static final String ASSET_COMPANY_TRIGGER_FIELD_NAME = "asset_company_trigger_id";
    public static final String ASSET_FIELD_NAME = "asset_id";
    public static final String ASSIGNED_DATETIME_FIELD_NAME = "assigned_date_time";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.asset_triggers";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.asset_triggers";
    public static final String CREATEDBY_FIELD_NAME = "created_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String ENTITY = "asset_trigger";
    public static final String ENTITY_PL = "asset_triggers";
    public static final String ISDIRTY_FIELD_NAME = "is_dirty";
    public static final String IS_ACTIVE_FIELD_NAME = "is_active";
    public static final String TABLE_NAME = "asset_triggers";
    public static final String TRIGGER_DATETIME_FIELD_NAME = "trigger_date_time";
    public static final String UPDATEDBY_FIELD_NAME = "updated_by";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";

    // id = true without generatedId means ORMLite takes the key from this field as the caller set
    // it, instead of generating one.
    @DatabaseField(columnName = Basemodel._ID, id = true)
    private Integer id;

    // A foreign field stores only the referenced row's id in this table; until it is refreshed,
    // the loaded object has just its id filled in.
    @DatabaseField(foreign = true, columnName = ASSET_COMPANY_TRIGGER_FIELD_NAME)
    private AssetCompanyTrigger asset_company_trigger;

    @DatabaseField(foreign = true, columnName = ASSET_FIELD_NAME)
    private Asset asset;

    @DatabaseField(foreign = true, columnName = COMPANY_FIELD_NAME)
    private Company company;

    @DatabaseField(columnName = ASSIGNED_DATETIME_FIELD_NAME)
    private long assigned_date_time;

    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private long created_by;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private long updated_by;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    @DatabaseField(columnName = IS_ACTIVE_FIELD_NAME)
    private boolean is_active;

    @DatabaseField(columnName = ISDIRTY_FIELD_NAME)
    private boolean is_dirty;


    @DatabaseField(columnName = TRIGGER_DATETIME_FIELD_NAME)
    private long trigger_date_time;

    public Asset getAsset() {
        try {
            // The instanceof test is also the null check: with no asset set, nothing is refreshed
            // and null is returned.
            if (this.asset instanceof Asset) {
                // reload the foreign asset's fields from the database
                this.asset.refresh();
            }
        } catch (SQLException e) {
            // A failed refresh is only printed; the asset is still returned with whatever fields
            // it already had.
            e.printStackTrace();
        }

        return this.asset;
    }

    public AssetCompanyTrigger getAssetCompanyTrigger() {
        // Unlike getAsset, this returns the foreign object as loaded, without a refresh.
        return this.asset_company_trigger;
    }

    public long getAssignedDateTime() {
        return this.assigned_date_time;
    }

    public Company getCompany() {

        return this.company;
    }

    public long getCreatedBy() {
        return this.created_by;
    }

    public long getCreatedOn() {
        return this.created_on;
    }

    // Overrides Basemodel.getId, which returns 0, so this returns the stored key, which may be
    // null before it is set.
    @Override
    public Integer getId() {
        return this.id;
    }

    public long getTriggerDateTime() {
        return this.trigger_date_time;
    }

    public long getUpdatedBy() {
        return this.updated_by;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public boolean isActive() {
        return this.is_active;
    }

    public boolean isDirty() {
        return this.is_dirty;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public void setAssetCompanyTrigger(AssetCompanyTrigger ctrig) {
        this.asset_company_trigger = ctrig;
    }

    public void setAssignedDateTime(long date) {
        this.assigned_date_time = date;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCreatedBy(long createdBy) {
        this.created_by = createdBy;
    }

    public void setCreatedOn(long createdOn) {
        this.created_on = createdOn;
    }

    public void setId(Integer integer) {
        this.id = integer;
    }

    public void setIsActive(boolean isActive) {
        this.is_active = isActive;
    }

    public void setIsDirty(boolean isDirty) {
        this.is_dirty = isDirty;
    }

    public void setTriggerDateTime(long trigger_date_time) {
        this.trigger_date_time = trigger_date_time;
    }

    public void setUpdatedBy(long updatedBy) {
        this.updated_by = updatedBy;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updated_on = updatedOn;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();

        // The key is the literal "id" rather than the _ID column name; foreign references, the
        // created-by and updated-by ids and the dirty flag are left out of the JSON.
        obj.put("id", this.getId());
        obj.put(ASSIGNED_DATETIME_FIELD_NAME, this.getAssignedDateTime());
        obj.put(TRIGGER_DATETIME_FIELD_NAME, this.getTriggerDateTime());
        obj.put(IS_ACTIVE_FIELD_NAME, this.isActive());
        obj.put(UPDATEDON_FIELD_NAME, this.getUpdatedOn());
        obj.put(CREATEDON_FIELD_NAME, this.getCreatedOn());

        return obj;
    }

    /**
     * Sets the updated-by employee ID and the updated-on time,
     * then saves this object and queues a sync.
     *
     * @return the result of the update
     */
    public int update(Employee empUpdating) throws SQLException {
        // Both audit fields are set before saving so the write carries them; passing true to
        // super.update queues an asset retries sync after the row is updated.
        this.setUpdatedBy(empUpdating.getId());
        this.setUpdatedOn(DateTimeUtils.nowEpochSeconds());

        return super.update(true);
    }

}
