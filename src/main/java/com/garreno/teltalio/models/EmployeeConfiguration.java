/*
 * Maps one row of the employee_configurations table through ORMLite: a set of per-employee feature
 * flags plus GPS accuracy and interval settings, linked to a company and an employee. The static
 * names are the column names used both in the field annotations and by code that builds queries,
 * and the content type strings and CONTENT_URI address these rows through the app's content
 * provider paths. Fields are read and written only through plain getters and setters, and nothing
 * here validates or converts values.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rows are addressed by the plural entity path for the whole table, and by that path plus a /#
 * segment for a single row by numeric id.
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.employee_configuration")
@UriPaths({EmployeeConfiguration.ENTITY_PL, EmployeeConfiguration.ENTITY_PL + "/#"})
@DatabaseTable(tableName = EmployeeConfiguration.TABLE_NAME)
public class EmployeeConfiguration extends BaseAssetModel {

    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String EMPLOYEE_FIELD_NAME = "employee_id";
    public static final String VALVIRO_FIELD_NAME = "can_use_valviro_if_available";
    public static final String CREATE_JOBS_FIELD_NAME = "can_create_jobs";
    public static final String VIEW_JOBS_FIELD_NAME = "can_view_jobs";
    // The column name keeps this exact spelling, so any query on this column must use the constant
    // or the same spelling; changing it changes the column the field maps to.
    public static final String VIEW_ASSET_MANGEMENT_FIELD_NAME = "can_view_asset_mangement";
    public static final String VIEW_GPS_SHORCUT_FIELD_NAME = "can_view_gps_shortcut_button";
    public static final String VIEW_CRM_FIELD_NAME = "can_view_crm";
    public static final String VIEW_SHIFTS_FIELD_NAME = "can_view_shifts";
    public static final String VIEW_CRM_HISTORY_FIELD_NAME = "can_view_crm_history";
    public static final String CREATEDBY_FIELD_NAME = "created_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDBY_FIELD_NAME = "updated_by";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String MIN_ACCURACY_FIELD_NAME = "gps_minimum_accuracy_meters";
    public static final String GPS_TIME_INTERVAL_FIELD_NAME = "gps_time_interval_secs";
    public static final String TABLE_NAME = "employee_configurations";
    public static final String ENTITY = "employee_configuration";
    public static final String ENTITY_PL = "employee_configurations";
    // The directory and single-item MIME types follow Android's vnd.android.cursor.dir and
    // vnd.android.cursor.item convention for cursor results.
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.employee_configurations";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.employee_configurations";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/employee_configurations");
    // The database fills this in on insert, so it stays null on a new object until the object has
    // been created through a DAO.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;
    // Only the company's id is stored; unless it is refreshed, an instance read from the database
    // holds a Company with just its id set.
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;
    // The unique constraint allows at most one configuration row per employee; inserting a second
    // row for the same employee fails with a SQL exception.
    @DatabaseField(columnName = EMPLOYEE_FIELD_NAME, foreign = true, unique = true)
    private Employee employee;
    // Each defaultValue here is the column default in the table definition: Valviro and asset
    // management default to false, and the other flags default to true.
    @DatabaseField(columnName = VALVIRO_FIELD_NAME, defaultValue = "false")
    private boolean can_use_valviro_if_available;
    @DatabaseField(columnName = CREATE_JOBS_FIELD_NAME, defaultValue = "true")
    private boolean can_create_jobs;
    @DatabaseField(columnName = VIEW_JOBS_FIELD_NAME, defaultValue = "true")
    private boolean can_view_jobs;
    @DatabaseField(columnName = VIEW_ASSET_MANGEMENT_FIELD_NAME, defaultValue = "false")
    private boolean can_view_asset_mangement;
    @DatabaseField(columnName = VIEW_GPS_SHORCUT_FIELD_NAME, defaultValue = "true")
    private boolean can_view_gps_shortcut_button;
    @DatabaseField(columnName = VIEW_CRM_FIELD_NAME, defaultValue = "true")
    private boolean can_view_crm;
    @DatabaseField(columnName = VIEW_SHIFTS_FIELD_NAME, defaultValue = "true")
    private boolean can_view_shifts;
    @DatabaseField(columnName = VIEW_CRM_HISTORY_FIELD_NAME, defaultValue = "true")
    private boolean can_view_crm_history;
    // The timestamps and the created_by and updated_by ids have no default and are plain numbers,
    // not foreign links; they hold whatever the setters were given.
    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;
    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private int created_by;
    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;
    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private int updated_by;
    // The column defaults to 40.
    @DatabaseField(columnName = MIN_ACCURACY_FIELD_NAME, defaultValue = "40")
    private int gps_minimum_accuracy_meters;
    // The column defaults to 300000; the getter and setter pass the stored value through without
    // any unit conversion.
    @DatabaseField(columnName = GPS_TIME_INTERVAL_FIELD_NAME, defaultValue = "300000")
    private int gps_time_interval_secs;

    public EmployeeConfiguration() {
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public boolean isCanViewCrmHistory() {
        return can_view_crm_history;
    }

    public void setCanViewCrmHistory(boolean can_view_crm_history) {
        this.can_view_crm_history = can_view_crm_history;
    }

    // Reads the can_use_valviro_if_available column; the getter and setter names differ from
    // the column name.
    public boolean isHasValviro() {
        return can_use_valviro_if_available;
    }

    public void setHasValviro(boolean hasValviro) {
        can_use_valviro_if_available = hasValviro;
    }

    public boolean isCreateJobs() {
        return can_create_jobs;
    }

    public void setCreateJobs(boolean can_create_jobs) {
        this.can_create_jobs = can_create_jobs;
    }

    public boolean isViewJobs() {
        return can_view_jobs;
    }

    public void setViewJobs(boolean can_view_jobs) {
        this.can_view_jobs = can_view_jobs;
    }

    public boolean isViewAssetMangement() {
        return can_view_asset_mangement;
    }

    public void setViewAssetMangement(boolean can_view_asset_mangement) {
        this.can_view_asset_mangement = can_view_asset_mangement;
    }

    public boolean isViewGpsShortcut() {
        return can_view_gps_shortcut_button;
    }

    public void setViewGpsShortcut(boolean can_view_gps_shortcut_button) {
        this.can_view_gps_shortcut_button = can_view_gps_shortcut_button;
    }

    public boolean isViewCrm() {
        return can_view_crm;
    }

    public void setViewCrm(boolean canViewCrm) {
        this.can_view_crm = canViewCrm;
    }

    public boolean isViewShifts() {
        return can_view_shifts;
    }

    public void setViewShifts(boolean can_view_shifts) {
        this.can_view_shifts = can_view_shifts;
    }

    public long getCreatedOn() {
        return this.created_on;
    }

    // Acts as the setter for created_on; this class has no setCreatedOn.
    public void CreatedOn(long date) {
        this.created_on = date;
    }

    public int getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(int created_by) {
        this.created_by = created_by;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    public int getUpdatedBy() {
        return updated_by;
    }

    public void setUpdatedBy(int updated_by) {
        this.updated_by = updated_by;
    }

    // Exposes the gps_minimum_accuracy_meters column under a shorter name; the setter does no
    // range check.
    public int getMinAccuracy() {
        return gps_minimum_accuracy_meters;
    }

    public void setMinAccuracy(int gps_minimum_accuracy_meters) {
        this.gps_minimum_accuracy_meters = gps_minimum_accuracy_meters;
    }

    public int getGpsTimeInterval() {
        return gps_time_interval_secs;
    }

    public void setGpsTimeInterval(int gps_time_interval_secs) {
        this.gps_time_interval_secs = gps_time_interval_secs;
    }


}
