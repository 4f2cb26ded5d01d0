/*
 * A JobField row holds one field of a job: its name, identifier, action, the action's allowed
 * values and the value entered, who did it and when, and sync state. ORMLite maps it to
 * job_fields, and it links by foreign key to a company, a job, a template field and an employee.
 * Instances travel between Android components through Parcelable, where the template field shrinks
 * to its id, and are serialized with Gson for sending. updateDirty writes the dirty flag and
 * sent_on straight to the table, then reloads the object so memory matches the row.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.job_field")
@UriPaths({JobField.TABLE_NAME, JobField.TABLE_NAME + "/#"})
@DatabaseTable(tableName = JobField.TABLE_NAME)
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = JobField.ENTITY)
@DefaultContentUri(authority = "com.garreno.teltalio.job_field", path = JobField.ENTITY)
public class JobField extends Basemodel implements Parcelable, TeltalioField {
    public static final String ENTITY = "job_field";
    public static final String ENTITY_PL = ENTITY + "s";

    public static final String TABLE_NAME = "job_fields";
    public static final String JOB_FIELD_NAME = "job_id";
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String TEMPLATEFIELD_FIELD_NAME = "template_field_id";
    public static final String NAME_FIELD_NAME = "name";
    public static final String ACTION_FIELD_NAME = "action";
    public static final String ACTION_VALUES_FIELD_NAME = "action_values";
    public static final String ACTION_VALUE_ENTERED_FIELD_NAME = "action_value_entered";
    // The done-at and done-by values live under these column names; the done_at and done_by fields
    // below map to them.
    public static final String DONEAT_FIELD_NAME = "dont_at";
    public static final String DONEBY_FIELD_NAME = "dont_by";
    public static final String CREATED_ON_FIELD_NAME = "created_on";
    public static final String UPDATED_ON_FIELD_NAME = "updated_on";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String SENTON_FIELD_NAME = "sent_on";
    public static final String ORDERNUMBER_FIELD_NAME = "order_number";
    public static final String SHOW_ON_MOBILE_FIELD_NAME = "show_on_mobile";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.job_fields";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.job_fields";
    // Base for toUri, which appends the local row id to build the per-row address.
    private static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/job_fields");

    // The database assigns this local key on insert, so it stays null on a new JobField until the
    // row is created.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // The remote key, kept apart from the local id; getJobFieldFile matches on this value, not on
    // id.
    @DatabaseField
    private Integer server_id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "identifier")
    private String identifier;

    @DatabaseField(columnName = "company_id", foreign = true)
    private Company company;

    // The named index on job_id serves lookups of all fields for one job; only the job's id is
    // loaded until getJob refreshes it.
    @DatabaseField(columnName = "job_id", foreign = true, index = true, indexName = "job_fields_job_id_idx")
    private Job job;

    // Foreign, so a read fills only the template field's id; the parcel path keeps the same shape.
    @DatabaseField(columnName = "template_field_id", foreign = true)
    private JobTemplateField jobTemplateField;

    @DatabaseField(columnName = "action")
    private String action;

    @DatabaseField(columnName = "action_values")
    private String action_values;

    @DatabaseField(columnName = "action_value_entered")
    private String action_value_entered;

    @DatabaseField(columnName = "updated_on")
    private long updated_on;

    @DatabaseField(columnName = "created_on")
    private long created_on;

    // Starts false for new objects; updateDirty sets it in the table together with sent_on.
    @DatabaseField(columnName = "dirty")
    private boolean dirty = false;

    @DatabaseField(columnName = "sent_on")
    private long sent_on;

    @DatabaseField(columnName = "dont_at")
    private long done_at;

    @DatabaseField(columnName = "dont_by", foreign = true)
    private Employee done_by;

    @DatabaseField(columnName = "order_number")
    private Integer orderNumber;

    // Defaults to true. It is not written to the parcel, so a parceled copy always comes back with
    // true.
    @DatabaseField(columnName = "show_on_mobile")
    private boolean show_on_mobile = true;

    public JobField() {
    }

    // Reads values in exactly the order writeToParcel writes them; any change to one side must be
    // made to the other. identifier and show_on_mobile are not in the parcel, so a rebuilt copy
    // has a null identifier and shows on mobile.
    public JobField(Parcel parcel) {
        this.id = parcel.readInt();
        this.server_id = parcel.readInt();
        this.company = parcel.readParcelable(Company.class.getClassLoader());
        this.job = parcel.readParcelable(Job.class.getClassLoader());
        // Only the template field's id travels in the parcel, so a bare JobTemplateField carrying
        // just that id is rebuilt here.
        int jobTemplateFieldId = parcel.readInt();
        JobTemplateField jobTF = new JobTemplateField();
        jobTF.setID(jobTemplateFieldId);
        this.jobTemplateField = jobTF;
        this.name = parcel.readString();
        this.action = parcel.readString();
        this.action_values = parcel.readString();
        this.action_value_entered = parcel.readString();
        this.done_at = parcel.readLong();
        this.done_by = parcel.readParcelable(Employee.class.getClassLoader());
        this.created_on = parcel.readLong();
        this.updated_on = parcel.readLong();
        // The flag was written as one byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        this.dirty = parcel.readByte() != 0;
        this.sent_on = parcel.readLong();
        this.orderNumber = parcel.readInt();
    }

    // Looks the row up by its local id through the default helper's DAO; ORMLite's queryForId
    // gives null when no row has that id.
    public static JobField fromID(int id) {
        return DatabaseHelpers.getDefaultHelper().getJobFieldDao().queryForId(id);
    }

    public Integer getID() {
        return this.id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public Integer getServerID() {
        return this.server_id;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    public JobTemplateField getJobTemplateField() {
        return this.jobTemplateField;
    }

    public void setJobTemplateField(JobTemplateField jobTemplateField) {
        this.jobTemplateField = jobTemplateField;
    }

    public String getActionValueEntered() {
        return action_value_entered;
    }

    public void setActionValueEntered(String action_value_entered) {
        this.action_value_entered = action_value_entered;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionValuesWithJobFields() {
        return action_values;
    }

    public void setActionValues(String action_values) {
        this.action_values = action_values;
    }

    // Parses the stored action values text as a JSON object; text that is not a JSON object raises
    // JSONException to the caller.
    public JSONObject getActionValuesAsJson() throws org.json.JSONException {
        return new JSONObject(this.action_values);
    }

    // Same parsing as getActionValuesAsJson, applied to the entered value.
    public JSONObject getActionValueEnteredAsJson() throws org.json.JSONException {
        return new JSONObject(this.action_value_entered);
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public long getSentOn() {
        return sent_on;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public long getDoneAt() {
        return done_at;
    }

    public void setDoneAt(long done_at) {
        this.done_at = done_at;
    }

    public Employee getDoneBy() {
        return done_by;
    }

    public void setDoneBy(Employee doneBy) {
        done_by = doneBy;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    // Finds the first job field file whose job_fields column equals this field's server_id, or
    // null when none matches. @SneakyThrows lets a SQLException from the query escape unchecked,
    // without a throws clause.
    @SneakyThrows
    public JobFieldFile getJobFieldFile() {
        QueryBuilder<JobFieldFile,Integer> jffQB = DatabaseHelpers.getDefaultHelper().getJobFieldFileDao().queryBuilder();
        jffQB.where().eq("job_fields", SelectArgUtils.objectSelectArg(this.server_id));
        return jffQB.queryForFirst();
    }

    public Job getJob() {
        // A job loaded through the foreign key has only its id, so a null template is taken as a
        // sign it is not loaded yet and it is refreshed. The instanceof check also skips a null
        // job. A failed refresh is printed and the partial job is returned.
        if (job instanceof Job && job.getJobTemplate() == null) {
            try {
                job.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public boolean isShowOnMobile() {
        return show_on_mobile;
    }

    public void setShowOnMobile(boolean showOnMobile) {
        this.show_on_mobile = showOnMobile;
    }

    // Gson's addProperty stores a null value as JSON null, so unset ids, strings or order numbers
    // appear as null rather than being left out. Company, done_by and identifier are not included.
    public JsonObject toJSONObject() {
        JsonObject data = new JsonObject();
        data.addProperty("id", getID());
        data.addProperty("server_id", getServerID());
        // Both getJob() and getJobTemplateField() must be non-null here; getJob() may also refresh
        // the job from the database first.
        data.addProperty("job_id", getJob().getID());
        data.addProperty("template_field_id", getJobTemplateField().getID());
        data.addProperty("name", getName());
        data.addProperty("action", getAction());
        data.addProperty("action_values", getActionValuesWithJobFields());
        data.addProperty("action_value_entered", getActionValueEntered());
        data.addProperty("updated_on", getUpdatedOn());
        data.addProperty("created_on", getCreatedOn());
        data.addProperty("sent_on", getSentOn());
        data.addProperty("done_at", getDoneAt());
        data.addProperty("dirty", getDirty());
        data.addProperty("show_on_mobile", this.isShowOnMobile());
        data.addProperty("order_number", getOrderNumber());

        return data;
    }

    // Updates only the dirty and sent_on columns of the row whose _id equals this id, without
    // writing the other fields. sent_on becomes the current time in epoch seconds whether dirty is
    // being set or cleared.
    public void updateDirty(boolean dirty) {
        UpdateBuilder<JobField,Integer> jfUB = getDao().updateBuilder();
        try {
            jfUB.updateColumnValue("dirty", SelectArgUtils.booleanSelectArg(dirty));
            jfUB.updateColumnValue("sent_on", SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            jfUB.where().eq("_id", SelectArgUtils.objectSelectArg(getID()));
            getDao().update(jfUB.prepare());

            // Reloads every column from the row so the in-memory dirty and sent_on match what was
            // written; a SQLException from the update or the reload is printed and swallowed.
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Uri toUri() {
        return Uri.parse(CONTENT_URI.toString() + '/' + this.getID());
    }

    @Override
    public String getUriId() {
        return "job_field_id";
    }

    // No file descriptors are written into the parcel, so no content flags are reported.
    @Override
    public int describeContents() {
        return 0;
    }

    // id, server_id and orderNumber are unboxed by writeInt, and the template field is read for
    // its id, so all four must be set before parceling. Company, job and done_by go in as
    // Parcelables and may be null.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.server_id);
        dest.writeParcelable(this.company, flags);
        dest.writeParcelable(this.job, flags);
        dest.writeInt(this.getJobTemplateField().getID());
        dest.writeString(this.name);
        dest.writeString(this.action);
        dest.writeString(this.action_values);
        dest.writeString(this.action_value_entered);
        dest.writeLong(this.done_at);
        dest.writeParcelable(this.done_by, flags);
        dest.writeLong(this.created_on);
        dest.writeLong(this.updated_on);
        dest.writeByte((byte) (this.dirty ? 1 : 0));
        dest.writeLong(this.sent_on);
        dest.writeInt(this.orderNumber);
    }

    // Android looks up this static CREATOR to rebuild JobField objects and arrays from a parcel;
    // it delegates to the parcel constructor.
    public static final Parcelable.Creator<JobField> CREATOR = new Parcelable.Creator<JobField>() {
        public JobField createFromParcel(Parcel in) {
            return new JobField(in);
        }

        public JobField[] newArray(int size) {
            return new JobField[size];
        }
    };
}
