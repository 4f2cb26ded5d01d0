/*
 * Maps one form_template_fields row through ORMLite: a step definition that FormField rows
 * reference through form_template_field_id. It holds the step's action and action values, name,
 * order and level numbers, nested workflow id, optional and report flags, a deletion flag and sync
 * fields. FormField keeps its own action, action values, order, level, nested workflow and
 * optional columns beside that reference, and nothing in these classes copies values between the
 * two.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represents a single step within a Form Template.
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + FormTemplateField.ENTITY)
@UriPaths({ FormTemplateField.ENTITY_PL, FormTemplateField.ENTITY_PL + "/#" })
@DatabaseTable(tableName = FormTemplateField.TABLE_NAME)
public class FormTemplateField extends Basemodel {

    public static final String TABLE_NAME = "form_template_fields";
    public static final String ENTITY_PL = "form_template_fields";
    public static final String ENTITY = "form_template_field";

    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + FormTemplateField.ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + FormTemplateField.ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + FormTemplateField.ENTITY_PL);

    public static final String FORMTEMPLATE_FIELD_NAME = "form_template_id";
    public static final String ORDERNUMBER_FIELD_NAME = "order_number";
    public static final String ISDELETED_FIELD_NAME = "is_deleted";

    // id = true, so the _id comes from the caller through setID rather than being generated on
    // insert.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    // Fields without a columnName, such as server_id, name, level_number and action, get a column
    // named after the Java field.
    @DatabaseField
    private Integer server_id;

    // This is a stored flag only; no query here excludes deleted steps.
    @DatabaseField(columnName = ISDELETED_FIELD_NAME)
    private boolean is_deleted;

    @DatabaseField
    private String name;

    // Column include_in_reports, false unless set.
    @DatabaseField
    private boolean include_in_reports;

    // Links the step to its FormTemplate; only the template's id is kept, in column
    // form_template_id.
    @DatabaseField(columnName = FORMTEMPLATE_FIELD_NAME, foreign = true)
    private FormTemplate formTemplate;

    // The column is netsted_workflow_id, taken from the field name, which is the same string
    // FormField uses through NESTEDWORKFLOWID_FIELD_NAME.
    @DatabaseField
    private int netsted_workflow_id;

    // The column is order_number, and the ORDERNUMBER_FIELD_NAME constant lets queries sort or
    // filter steps by position.
    @DatabaseField(columnName = ORDERNUMBER_FIELD_NAME)
    private int order_number;

    @DatabaseField
    private int level_number;

    @DatabaseField
    private String action;

    // LONG_STRING stores action_values in a long text column instead of ORMLite's default
    // width-limited string column, so long value lists fit.
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String action_values;

    // This foreign field has no columnName, so ORMLite names its column company_id, which is the
    // field name plus _id.
    @DatabaseField(foreign = true)
    private Company company;

    @DatabaseField
    private boolean optional;

    // New steps start with dirty false, while sent_on, created_on and updated_on start at 0.
    @DatabaseField
    private boolean dirty = false;

    @DatabaseField
    private long sent_on;

    @DatabaseField
    private long created_on;

    @DatabaseField
    private long updated_on;

    public String getAction() {
        return action;
    }

    // Returns the raw stored string. FormField.getActionValuesWithJobFields likewise returns its
    // own copy unchanged.
    public String getActionValues() {
        return action_values;
    }

    public Company getCompany() {
        return company;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public FormTemplate getFormTemplate() {
        return formTemplate;
    }

    public Integer getID() {
        return id;
    }

    public int getLevelNumber() {
        return level_number;
    }

    public String getName() {
        return name;
    }

    public int getNetstedWorkflowID() {
        return netsted_workflow_id;
    }

    public int getOrderNumber() {
        return order_number;
    }

    public long getSentOn() {
        return this.sent_on;
    }

    public Integer getServerID() {
        return server_id;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public boolean isIncludeInReports() {
        return include_in_reports;
    }

    public boolean isIsDeleted() {
        return is_deleted;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionValues(String action_values) {
        this.action_values = action_values;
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

    public void setFormTemplate(FormTemplate formTemplate) {
        this.formTemplate = formTemplate;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setIncludeInReports(boolean include_in_reports) {
        this.include_in_reports = include_in_reports;
    }

    public void setIsDeleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLevelNumber(int level_number) {
        this.level_number = level_number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetstedWorkflowID(int netsted_workflow_id) {
        this.netsted_workflow_id = netsted_workflow_id;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void setOrderNumber(int order_number) {
        this.order_number = order_number;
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

}
