/*
 * Maps one row of the company_configurations table through ORMLite: a company reference, a numeric
 * configuration id, its string value and audit fields, registered under the company_configurations
 * URI paths with an ascending _ID default sort. It inherits BaseAssetModel's create and update, so
 * saves queue an asset retries sync only through the boolean overloads called with true. Unlike
 * its sibling models here, it also exposes a ready-made content URI.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * CompanyConfiguration Model.
 */
@DatabaseTable(tableName = CompanyConfiguration.TABLE_NAME)
@MimeType("vnd.teltalio.company_configuration")
@UriPaths({CompanyConfiguration.ENTITY_PL, CompanyConfiguration.ENTITY_PL + "/#"})
@DefaultSortOrder(Basemodel._ID + " ASC")

public class CompanyConfiguration extends BaseAssetModel {

    /**
     * Database table name.
     */
    public static final String TABLE_NAME = "company_configurations";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String CONFIGURATION_FIELD_NAME = "configuration_id";
    public static final String CONFIGURATION_VALUE_FIELD_NAME = "configuration_value";
    public static final String CREATEDBY_FIELD_NAME = "created_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDBY_FIELD_NAME = "updated_by";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";


    /**
     * Content type.
     **/
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.company_configurations";
    // Uri.parse runs once, at class load; the path segment matches TABLE_NAME and ENTITY_PL.
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/company_configurations");

    /**
     * Content type for single item.
     **/
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.company_configurations";
    public static final String ENTITY = "company_configuration";
    public static final String ENTITY_PL = "company_configurations";


    // Stored as the company's id in company_id; getCompany returns the object as loaded, with only
    // its id filled in until it is refreshed.
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    // A plain int column, not a foreign reference, so ORMLite does no lookup for it.
    @DatabaseField(columnName = CONFIGURATION_FIELD_NAME)
    private int configuration_id;

    // Stored as text; no parsing into a typed value is done here.
    @DatabaseField(columnName = CONFIGURATION_VALUE_FIELD_NAME)
    private String configuration_value;

    // created_by and updated_by are int columns here, while AssetTrigger keeps the same audit
    // columns as long.
    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private int created_by;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private int updated_by;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;


    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public int getConfiguration_id() {
        return configuration_id;
    }

    public void setConfiguration_id(int configuration_id) {
        this.configuration_id = configuration_id;
    }

    public String getConfiguration_value() {
        return configuration_value;
    }

    public void setConfiguration_value(String configuration_value) {
        this.configuration_value = configuration_value;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public int getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(int updated_by) {
        this.updated_by = updated_by;
    }

    public long getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(long updated_on) {
        this.updated_on = updated_on;
    }



}
