/*
 * Maps one row of the meter_config table through OrmLite, holding a details string and an
 * identifier string tied to a company and an employee, plus creation and update times. The class
 * annotations and the static constants repeat the table, column, URI and MIME names as strings for
 * queries and content-provider requests. The accessors only read and write fields, with no checks
 * or conversions.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DefaultSortOrder(value = "_id ASC")
@MimeType("vnd.teltalio.meter_config")
@UriPaths({"meter_configs", "meter_configs/#"})
@DatabaseTable(tableName = "meter_config")
public class MeterConfiguration extends Basemodel {
    // A foreign field stores only the company's id in company_id, so a loaded row carries a
    // Company with just its id filled until it is refreshed; employee_id below works the same way.
    @DatabaseField(columnName = "company_id", foreign = true)
    private Company company;

    @DatabaseField(columnName = "created_on")
    private long created_on;

    @DatabaseField(columnName = "employee_id", foreign = true)
    private Employee employee;

    // generatedId lets the database pick _id on insert; it stays null on a new object until
    // OrmLite's create writes the assigned value back here.
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;

    @DatabaseField(columnName = "meter_config_details")
    private String meter_config_details;

    @DatabaseField(columnName = "meter_config_identifier")
    private String meter_config_identifier;

    // Both timestamps are plain longs with no default, so they read 0 until set.
    @DatabaseField(columnName = "updated_on")
    private long updated_on;

    // Each *_FIELD_NAME value equals the columnName of its field, so renaming a column means
    // changing both places.
    public static final String COMPANY_FIELD_NAME = "company_id";
    // Built as vnd.android.cursor.dir/ plus the @MimeType value, while CONTENT_TYPE_ITEM uses the
    // item/ prefix for a single row; the last segment of CONTENT_URI matches the first @UriPaths
    // entry.
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.meter_config";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/meter_configs");
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.meter_config";
    public static final String CREATED_ON_FIELD_NAME = "created_on";
    public static final String EMPLOYEE_FIELD_NAME = "employee_id";
    public static final String ENTITY = "meter_config";
    public static final String ENTITY_PL = "meter_configs";
    public static final String METER_CONFIG_DETAILS_FIELD_NAME = "meter_config_details";
    public static final String METER_CONFIG_IDENTIFIER_FIELD_NAME = "meter_config_identifier";
    public static final String TABLE_NAME = "meter_config";
    public static final String UPDATED_ON_FIELD_NAME = "updated_on";

    public Company getCompany() {
        return this.company;
    }

    public long getCreatedOn() {
        return this.created_on;
    }

    public Employee getEmployee() {
        return this.employee;
    }

    public Integer getID() {
        return this.id;
    }

    public String getMeterConfigDetails() {
        return this.meter_config_details;
    }

    public String getMeterConfigIdentifier() {
        return this.meter_config_identifier;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setMeterConfigDetails(String meter_config_details) {
        this.meter_config_details = meter_config_details;
    }

    public void setMeterConfigIdentifier(String meter_config_identifier) {
        this.meter_config_identifier = meter_config_identifier;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }
}
