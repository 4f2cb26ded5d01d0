/*
 * Maps one form_fields row through ORMLite: a step of a filled-in form with its action, its action
 * values and the value entered, its completion state, its optional and active flags, its ordering
 * and its sync bookkeeping (dirty, server_id, sent_on). Foreign columns tie it to a Form, a
 * FormTemplateField, a Company and an Employee. The static constants give the content-provider
 * MIME types and a base URI, and toUri extends that URI with the row id. getCountOfFieldFiles
 * reads FormFieldFile rows through the default DatabaseHelpers helper. updateDirty and
 * updateServerId write columns straight to this row through getDao() and then call refresh(), and
 * the two directory getters build a per-form, per-field storage folder.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import app.forms.StoragePaths;
import app.data.store.DatabaseHelpers;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * Rows sort by local _id ascending by default. The UriPaths pair lists the collection path and the
 * same path followed by a '#' segment, which is the shape toUri produces with a numeric id.
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + FormField.ENTITY)
@UriPaths({ FormField.ENTITY_PL, FormField.ENTITY_PL + "/#" })
@DatabaseTable(tableName = FormField.TABLE_NAME)
public class FormField extends Basemodel implements TeltalioField {
    public static final String TABLE_NAME = "form_fields";
    public static final String ENTITY_PL = "form_fields";
    public static final String ENTITY = "form_field";

    // Resolves to vnd.android.cursor.dir/vnd.teltalio.form_fields for lists. CONTENT_TYPE_ITEM
    // differs only in its vnd.android.cursor.item prefix, while the MimeType annotation above uses
    // the singular form_field.
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio."
            + FormField.ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio."
            + FormField.ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + FormField.ENTITY_PL);

    // These strings, not the Java field names, are the column names in the table, so queries must
    // use them. For example, done_at lives in column dont_at and done_by in dont_by.
    public static final String NAME_FIELD_NAME = "name";
    public static final String FORM_FIELD_NAME = "form_id";
    public static final String FORMTEMPLATEFIELD_FIELD_NAME = "form_template_field_id";
    public static final String ACTION_FIELD_NAME = "action";
    public static final String ACTIONVALUES_FIELD_NAME = "action_values";
    public static final String ACTIONVALUEENTERED_FIELD_NAME = "action_value_entered";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String DONE_FIELD_NAME = "done";
    public static final String OPTIONAL_FIELD_NAME = "optional";
    public static final String DONEAT_FIELD_NAME = "dont_at";
    public static final String DONEBY_FIELD_NAME = "dont_by";
    public static final String NESTEDWORKFLOWID_FIELD_NAME = "netsted_workflow_id";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String SERVERID_FIELD_NAME = "server_id";
    public static final String SENTON_FIELD_NAME = "sent_on";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String ACTIVE_FIELD_NAME = "active";

    // Local primary key that the database assigns on insert (generatedId), so it stays null on a
    // new object until the row is created. toUri, getPhotoDir, getCountOfFieldFiles and both
    // update methods use it.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // Id of the matching record on the server, kept apart from the local _id. hasServerID treats
    // null or a non-positive value as absent.
    @DatabaseField(columnName = SERVERID_FIELD_NAME)
    private Integer server_id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    // Only the Form's id is stored, in form_id, and by ORMLite default a loaded Form carries just
    // that id until it is refreshed; getPhotoDir needs nothing more.
    @DatabaseField(columnName = FORM_FIELD_NAME, foreign = true)
    private Form form;

    // Holds a FormTemplateField object; only that object's _id goes into column
    // form_template_field_id.
    @DatabaseField(columnName = FORMTEMPLATEFIELD_FIELD_NAME, foreign = true)
    private FormTemplateField form_template_field_id;

    @DatabaseField(columnName = ACTION_FIELD_NAME)
    private String action;

    @DatabaseField(columnName = ACTIONVALUES_FIELD_NAME)
    private String action_values;

    @DatabaseField(columnName = ACTIONVALUEENTERED_FIELD_NAME)
    private String action_value_entered;

    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    // New objects start not done and active. optional, done_at and the ordering ints start at the
    // Java defaults of false and 0.
    @DatabaseField(columnName = DONE_FIELD_NAME)
    private boolean done = false;

    @DatabaseField(columnName = ACTIVE_FIELD_NAME)
    private boolean active = true;

    @DatabaseField(columnName = OPTIONAL_FIELD_NAME)
    private boolean optional;

    @DatabaseField(columnName = DONEAT_FIELD_NAME)
    private long done_at;

    @DatabaseField(columnName = DONEBY_FIELD_NAME, foreign = true)
    private Employee done_by;

    // With no columnName, ORMLite names the column after the field itself (order_number,
    // level_number), so renaming the field renames the column.
    @DatabaseField
    private int order_number;

    @DatabaseField
    private int level_number;

    @DatabaseField(columnName = NESTEDWORKFLOWID_FIELD_NAME)
    private int netsted_workflow_id;

    // Changed in memory by setDirty, or written straight to the table together with sent_on by
    // updateDirty.
    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private boolean dirty = false;

    @DatabaseField(columnName = SENTON_FIELD_NAME)
    private long sent_on;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    @Override
    public String getAction() {
        return this.action;
    }

    @Override
    public String getActionValueEntered() {
        return action_value_entered;
    }

    @Override
    public String getActionValuesWithJobFields() {
        return action_values;
    }

    public Company getCompany() {
        return company;
    }

    // Counts the FormFieldFile rows whose form_fields column holds this field's local id, using a
    // COUNT query instead of loading the rows. Any SQLException yields 0, the same result as
    // having no files.
    public int getCountOfFieldFiles() {
        int result;
        try {
            QueryBuilder<FormFieldFile, Integer> qb = DatabaseHelpers.getDefaultHelper().getFormFieldFileDao().queryBuilder();
            Where<FormFieldFile, Integer> queryWhere = qb.where();
            queryWhere.eq(FormFieldFile.FORMFIELD_FIELD_NAME, SelectArgUtils.objectSelectArg(getID()));
            qb.setCountOf(true);
            // countOf returns a long, and the cast to int is exact while the count fits in an int.
            result = (int) DatabaseHelpers.getDefaultHelper().getFormFieldFileDao().countOf(qb.prepare());

        } catch (SQLException e) { return 0; }
        return result;
    }

    public long getCreatedOn() {
        return created_on;
    }

    // Boxes the primitive flag, so the result is never null.
    public Boolean getDirty() {
        return this.dirty;
    }

    public boolean getDone() {
        return done;
    }

    public long getDoneAt() {
        return done_at;
    }

    public Employee getDoneBy() {
        return done_by;
    }

    public Form getForm() {
        return form;
    }

    public FormTemplateField getFormTemplateFieldID() {
        return form_template_field_id;
    }

    public Integer getID() {
        return id;
    }

    public int getLevelNumber() {
        return level_number;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getNetstedWorkflowID() {
        return netsted_workflow_id;
    }

    public int getOrderNumber() {
        return order_number;
    }

    // Returns <internalFormsDir>/<form id>/photos/steps/<field id> and creates it, with any
    // missing parents, when it is absent. Both ids go through Integer.toString, so form must be
    // set and this field's id must be non-null (a saved row), or a NullPointerException follows.
    public java.io.File getPhotoDir() {
        // Example: form id 12 and field id 34 give internalFormsDir + /12/photos/steps/34, with
        // the platform separator between the parts.
        java.io.File stepImagesfilePath = new java.io.File(StoragePaths.internalFormsDir + java.io.File.separator + Integer.toString(form.getID())
            + java.io.File.separator + "photos" + java.io.File.separator + "steps" + java.io.File.separator + Integer.toString(getID()));
        // The boolean that mkdirs returns is not looked at, so the File comes back whether or not
        // the directory could be made.
        if (!stepImagesfilePath.exists()) {
            stepImagesfilePath.mkdirs();
        }
        return stepImagesfilePath;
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

    // Builds the same photos/steps/<field id> path as getPhotoDir, so both methods return one
    // shared directory, created on demand under the same preconditions.
    public java.io.File getVoiceNotesDir() {
        java.io.File stepImagesfilePath = new java.io.File(StoragePaths.internalFormsDir + java.io.File.separator + Integer.toString(form.getID())
                + java.io.File.separator + "photos" + java.io.File.separator + "steps" + java.io.File.separator + Integer.toString(getID()));

        if (!stepImagesfilePath.exists()) {
            stepImagesfilePath.mkdirs();
        }
        return stepImagesfilePath;
    }

    // True only when server_id is present and greater than zero. For example, 57 gives true, while
    // 0, a negative value or null gives false.
    public boolean hasServerID() {
        if (this.getServerID() == null) {
            return false;
        } else {
            return (this.getServerID() > 0) ? true : false;
        }
    }

    public boolean isActive() {
        return active;
    }

    // True only when action is exactly nestedsteps, wifinetworkdetails or wifiscan. The match is
    // case-sensitive, so NestedSteps gives false, and a null action fails the instanceof test and
    // also gives false.
    public boolean isNestableAction() {
        if (this.action instanceof String) {
            if (this.action.compareTo("nestedsteps") == 0 ||
                this.action.compareTo("wifinetworkdetails") == 0 ||
                this.action.compareTo("wifiscan") == 0) {
                return true;
            } else
                return false;
        } else {
            return false;
        }
    }

    public boolean isOptional() {
        return optional;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void setActionValueEntered(String action_value_entered) {
        this.action_value_entered = action_value_entered;
    }

    public void setActionValues(String action_values) {
        this.action_values = action_values;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setDoneAt(long done_at) {
        this.done_at = done_at;
    }

    public void setDoneBy(Employee done_by) {
        this.done_by = done_by;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public void setFormTemplateFieldID(FormTemplateField form_template_field_id) {
        this.form_template_field_id = form_template_field_id;
    }

    public void setID(Integer id) {
        this.id = id;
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

    @Override
    public Uri toUri() {
        return Uri.parse(CONTENT_URI.toString() + "/" + getID());
    }

    // Writes dirty and a fresh sent_on directly to this row with an UPDATE filtered on _id.
    // refresh() follows because the UpdateBuilder does not touch this object's own fields.
    public void updateDirty(boolean dirty) {
        // Generate a statement to update the data
        UpdateBuilder<FormField, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(FormField.DIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(dirty));
            // sent_on is stamped with DateTimeUtils.nowEpochSeconds() whether dirty is being set
            // to true or to false.
            updateBuilder.updateColumnValue(FormField.SENTON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            updateBuilder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));

            // Execute the update statement
            getDao().update(updateBuilder.prepare());
            // Refresh the object
            refresh();

        } catch (java.sql.SQLException e) {
            // On an SQLException the stack trace is printed and the method returns normally with
            // refresh() skipped, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    // Writes only the server_id column for this row and leaves dirty and sent_on untouched, then
    // refreshes as updateDirty does. An SQLException is printed and swallowed.
    public void updateServerId(int server_id) {
        // Generate a statement to update the table
        UpdateBuilder<FormField, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(FormField.SERVERID_FIELD_NAME, SelectArgUtils.intSelectArg(server_id));
            updateBuilder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));

            // Execute the update statement
            getDao().update(updateBuilder.prepare());
            // Refresh the object
            refresh();

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    // Returns the fixed key name form_field_id, not an id value.
    @Override
    public String getUriId() {
        return "form_field_id";
    }

}
