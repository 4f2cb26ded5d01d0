/*
 * Maps one field of a job template to an ORMLite table and content provider paths, together with
 * the value entered for it, and passes it between Android components as a Parcelable. Each row
 * points to its parent JobTemplate through job_template_id. JobTemplate.getJobTemplateFields loads
 * a template's rows sorted by order_number. Unlike JobTemplate, the _id key is not generated, so
 * it must be set before the row is created. writeToParcel and the Parcel constructor share one
 * field order.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model representing a JobTemplateField
 * Holds also the value entered for this Job Template field
 */
@DatabaseTable(tableName = JobTemplateField.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.job_template_field")
@UriPaths({JobTemplateField.ENTITY_PL, JobTemplateField.ENTITY_PL + "/#"})
public class JobTemplateField extends Basemodel implements Parcelable {

    // Constants
    public static final String ENTITY = "job_template_field";
    public static final String ENTITY_PL = "job_template_fields";
    public static final String TABLE_NAME = ENTITY_PL;
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    // Content URI for the whole collection, ending in the plural path. The UriPaths annotation
    // also covers the plural path followed by a row id.
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);

    // Fields
    public static final String NAME_FIELD_NAME = "name";
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    // JobTemplate.getJobTemplateFields filters on the literal "job_template_id", so this constant
    // must stay equal to it.
    public static final String JOBTEMPLATE_FIELD_NAME = "job_template_id";
    // JobTemplate.getJobTemplateFields sorts on the literal "order_number", which must match this
    // column.
    public static final String ORDERNUMBER_FIELD_NAME = "order_number";
    public static final String SHOW_ON_MOBILE_FIELD_NAME = "show_on_mobile";

    // id = true makes _id the primary key without generation. The caller supplies the value, and a
    // repeated value clashes with the key.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @DatabaseField
    private Integer server_id;

    // Only the parent's id is stored in job_template_id, and the JobTemplate is not refreshed
    // automatically when this row loads.
    @com.j256.ormlite.field.DatabaseField(foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false, columnName = JOBTEMPLATE_FIELD_NAME)
    private JobTemplate jobTemplate;

    @com.j256.ormlite.field.DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    @com.j256.ormlite.field.DatabaseField(columnName = IDENTIFIER_FIELD_NAME)
    private String identifier;

    @com.j256.ormlite.field.DatabaseField
    private String action;

    // LONG_STRING makes ORMLite store this as a long text column rather than a sized string
    // column.
    @com.j256.ormlite.field.DatabaseField(dataType = DataType.LONG_STRING)
    private String action_values;

    // Also LONG_STRING; it holds the value entered for this field, in its own column next to
    // action_values.
    @com.j256.ormlite.field.DatabaseField(dataType = DataType.LONG_STRING)
    private String action_value_entered;

    @com.j256.ormlite.field.DatabaseField
    private long created_on;

    @com.j256.ormlite.field.DatabaseField
    private long updated_on;

    @com.j256.ormlite.field.DatabaseField(columnName = ORDERNUMBER_FIELD_NAME)
    private int order_number;

    @com.j256.ormlite.field.DatabaseField
    private boolean dirty = false;

    @com.j256.ormlite.field.DatabaseField
    private long sent_on;

    // Instances built with the no-argument constructor start with true.
    @com.j256.ormlite.field.DatabaseField(columnName = SHOW_ON_MOBILE_FIELD_NAME)
    private boolean show_on_mobile = true;

    /**
     * Default Constructor
     */
    public JobTemplateField(){
        // ORMLite needs this no-argument constructor to build instances from rows.
        this.dirty = false;
    }

    public Integer getID() {
        return id;
    }

    public void setID(Integer ID) {
        this.id = ID;
    }

    public Integer getServerID() {
        return server_id;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    public Boolean getDirty() { return dirty; }

    public void setDirty(Boolean dirty) { this.dirty = dirty; }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionValues() {
        return action_values;
    }

    public void setActionValues(String actionValues) {
        this.action_values = actionValues;
    }

    public String getActionValueEntered() {
        return action_value_entered;
    }

    public void setActionValueEntered(String actionValueEntered) {
        this.action_value_entered = actionValueEntered;
    }

    public JobTemplate getJobTemplate() {
        return jobTemplate;
    }

    public void setJobTemplate(JobTemplate jobTemplate) {
        this.jobTemplate = jobTemplate;
    }

    public int getOrderNumber() {
        return order_number;
    }

    public void setOrderNumber(int order_number) {
        this.order_number = order_number;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    public long getSentOn() {
        return sent_on;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public boolean isShowOnMobile() {
        return show_on_mobile;
    }

    public void setShowOnMobile(boolean show_on_mobile) {
        this.show_on_mobile = show_on_mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and server_id are unboxed by writeInt, so both must be non-null before parcelling.
        // Unlike JobTemplate, no presence byte is written.
        dest.writeInt(this.id);
        dest.writeInt(this.server_id);
        // The parent is nested through JobTemplate.writeToParcel, so it carries only what that
        // method writes.
        dest.writeParcelable(this.jobTemplate, flags);
        dest.writeString(this.name);
        dest.writeString(this.identifier);
        dest.writeString(this.action);
        dest.writeString(this.action_values);
        dest.writeString(this.action_value_entered);
        dest.writeLong(this.created_on);
        dest.writeLong(this.updated_on);
        dest.writeInt(this.order_number);
        // Booleans travel as the bytes 1 and 0.
        dest.writeByte(this.dirty ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sent_on);
        dest.writeByte(this.show_on_mobile ? (byte) 1 : (byte) 0);
    }

    // Reads in exactly the order writeToParcel writes.
    public JobTemplateField(Parcel in) {
        this.dirty = false;
        // show_on_mobile starts at its default and is then read from the parcel.
        this.show_on_mobile = true;
        // Plain ints are read to match writeToParcel, so a field rebuilt from a parcel always has
        // a non-null id and server_id.
        this.id = in.readInt();
        this.server_id = in.readInt();
        // JobTemplate's class loader lets readParcelable find the JobTemplate CREATOR.
        this.jobTemplate = in.readParcelable(JobTemplate.class.getClassLoader());
        this.name = in.readString();
        this.identifier = in.readString();
        this.action = in.readString();
        this.action_values = in.readString();
        this.action_value_entered = in.readString();
        this.created_on = in.readLong();
        this.updated_on = in.readLong();
        this.order_number = in.readInt();
        this.dirty = in.readByte() != 0;
        this.sent_on = in.readLong();
        this.show_on_mobile = in.readByte() != 0;
    }

    // Android uses this CREATOR to rebuild instances; it hands the parcel to the public Parcel
    // constructor.
    public static final Parcelable.Creator<JobTemplateField> CREATOR = new Parcelable.Creator<JobTemplateField>() {
        public JobTemplateField createFromParcel(Parcel source) {
            return new JobTemplateField(source);
        }

        public JobTemplateField[] newArray(int size) {
            return new JobTemplateField[size];
        }
    };
}
