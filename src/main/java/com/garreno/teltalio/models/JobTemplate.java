/*
 * Maps one job template row to an ORMLite table and to content provider paths, exposes its columns
 * through getters and setters, and can be passed between Android components as a Parcelable.
 * Static fromID loads a template by primary key. getJobTemplateWorkflows and getJobTemplateFields
 * each run a fresh query on a child table, matching this template's id and ordering by
 * order_number. Reject and incomplete reasons are stored as comma-separated text and split into
 * lists on demand. The settings column holds JSON that getTemplateSettings parses with Gson into
 * JobTemplateSettings. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.store.DatabaseHelpers;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.Gson;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import app.callbacks.NamedItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Model representing a JobTemplate entity
 */
@DatabaseTable(tableName = JobTemplate.TABLE_NAME)
@com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = JobTemplate.ENTITY)
@com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri(authority = "com.garreno.teltalio.job_template", path = JobTemplate.ENTITY)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.job_template")
@UriPaths({JobTemplate.ENTITY_PL, JobTemplate.ENTITY_PL + "/#"})
public class JobTemplate extends Basemodel implements NamedItem, Parcelable {

    // Constants
    public static final String ENTITY = "job_template";
    // The plural is used as the table name, the URI paths and the MIME suffix, so changing it
    // renames all three together.
    public static final String ENTITY_PL = "job_templates";
    public static final String TABLE_NAME = ENTITY_PL;
    // Resolves to vnd.android.cursor.dir/vnd.teltalio.job_templates; CONTENT_TYPE_ITEM uses the
    // cursor item base type for a single row.
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;

    // Column name for display_mode_mobile, used by the annotation on that field below.
    public static final String DISPLAY_MODE_MOBILE = "display_mode_mobile";

    // Fields
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    // Each of these constants is the columnName of a field annotation below, so renaming one
    // renames the database column as well.
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String NAME_FIELD_NAME = "name";
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    public static final String ASSETTEMPLATE_FIELD_NAME = "asset_template_id";
    public static final String MOBILE_VIEW_DATA_FIELD_NAME = "mobile_view_data";
    public static final String ISDELETED_FIELD_NAME = "is_deleted";
    public static final String SETTINGS_FIELD_NAME = "settings";
    public static final String JOB_TEMPLATE_STATUS_ID = "job_template_status_id";

    // Form creation modes
    public static final int WORKFLOW_MODE = 0;
    public static final int SINGLE_STEP_MODE = 1;
    public static final int WORKFLOW_AND_SINGLE_STEP_MODE = 2;
    public static final int FORM_MODE = 3;

    // Template status transitions constants
    public static final int UNPUBLISHED = 0;
    public static final int PUBLISHED = 1;
    public static final int RETIRED = 2;

    // Properties
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private Integer id;

    // server_id is an Integer so that an unset value stays null, which is why the parcel code
    // writes a presence byte before it.
    @DatabaseField
    private Integer server_id;

    // Foreign reference: only the company_id column is stored. With foreignAutoRefresh off, a
    // loaded template holds a Company with just its id set until that Company is refreshed through
    // its own DAO.
    @com.j256.ormlite.field.DatabaseField(foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false, columnName = COMPANY_FIELD_NAME)
    private Company company;

    @com.j256.ormlite.field.DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    @com.j256.ormlite.field.DatabaseField(columnName = IDENTIFIER_FIELD_NAME)
    private String identifier;

    @com.j256.ormlite.field.DatabaseField(columnName = MOBILE_VIEW_DATA_FIELD_NAME)
    private String mobile_view_data;

    // This is a primitive int, so an unset value reads as 0, and getDuration then substitutes its
    // fallback.
    @com.j256.ormlite.field.DatabaseField()
    private int estimate_job_duration;

    // The column default is an empty string, but the Java field starts null on new instances, so
    // hasRejectReasons checks both cases.
    @com.j256.ormlite.field.DatabaseField(defaultValue = "")
    private String reject_reasons;

    @com.j256.ormlite.field.DatabaseField(defaultValue = "")
    private String incomplete_reasons;

    @com.j256.ormlite.field.DatabaseField(columnName = ISDELETED_FIELD_NAME)
    private boolean is_deleted;

    @com.j256.ormlite.field.DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    @com.j256.ormlite.field.DatabaseField
    private long device_updated_on;

    @com.j256.ormlite.field.DatabaseField
    private long sent_on;

    @com.j256.ormlite.field.DatabaseField
    private boolean dirty = false;

    // The column default of 1 is the same value as PUBLISHED, so a row inserted without a status
    // reads back with that value.
    @com.j256.ormlite.field.DatabaseField(defaultValue = "1", columnName=JOB_TEMPLATE_STATUS_ID)
    private int job_template_status_id;

    // The column default of 0 is the same value as WORKFLOW_MODE. The value is stored and
    // parcelled.
    @com.j256.ormlite.field.DatabaseField(defaultValue = "0", columnName=DISPLAY_MODE_MOBILE)
    private int display_mode_mobile;

    @com.j256.ormlite.field.DatabaseField(columnName = SETTINGS_FIELD_NAME)
    private String settings;

    // These are lazy collections that ORMLite attaches when it loads the row. The list getters
    // below do not read them and run their own queries instead.
    @ForeignCollectionField(eager = false)
    public ForeignCollection<JobTemplateField> jobTemplateFields;

    @ForeignCollectionField(eager = false)
    public ForeignCollection<JobTemplateWorkflow> jobTemplateWorkflows;

    // Stored as asset_template_id only, like company; setAssetTemplateId builds the stub object
    // this field needs.
    @com.j256.ormlite.field.DatabaseField(foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false, columnName = ASSETTEMPLATE_FIELD_NAME)
    private AssetTemplate asset_template;

    /**
     * Query for job template return job template model
     * @param Id of job template
     * @return job template
     */
    public static JobTemplate fromID(int Id)
    {
        // RuntimeExceptionDao rethrows SQL errors as unchecked exceptions, and queryForId returns
        // null when no row has that _id.
        RuntimeExceptionDao<JobTemplate, Integer> job_template_dao = DatabaseHelpers.getDefaultHelper().getJobTemplateRuntimeDao();
        return job_template_dao.queryForId(Id);
    }

    // ORMLite needs this no-argument constructor to build instances from rows.
    public JobTemplate() {
        this.dirty = false;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Integer getID() {
        return this.id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setID(Integer id) {
        this.id = id;
    }

    public AssetTemplate getAssetTemplate(){
        return this.asset_template;
    }

    public void setAssetTemplate(AssetTemplate asset_template) {
        this.asset_template = asset_template;
    }

    public void setAssetTemplateId(int assetTemplateId) {
        // Builds a stub holding only the id. Because the field is foreign, ORMLite writes just
        // that id to asset_template_id, so the rest of the AssetTemplate need not be loaded.
        AssetTemplate assetTemplate = new AssetTemplate();
        assetTemplate.setId(assetTemplateId);
        setAssetTemplate(assetTemplate);
    }

    /**
     * Get job template status id
     * @return job template status id
     */
    public int getJobTemplateStatusId(){ return this.job_template_status_id; }

    /**
     * Set job template status id
     * @param job_template_status_id job template status id
     */
    public void setJobTemplateStatusId(int job_template_status_id){ this.job_template_status_id = job_template_status_id; }

    /**
     * Returns the value from associated company
     *
     * @return company
     */
    public Company getCompany() {
        return this.company;
    }

    /**
     * Sets the company association
     */
    public void setCompany(Company company) {
        this.company = company;
    }

    public boolean isIsDeleted() {
        return this.is_deleted;
    }

    public void setIsDeleted(boolean is_deleted){
        this.is_deleted = is_deleted;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the value for the mobile_view_data.
     *
     * @return mobile view data
     */
    public String getMoblieViewData() {
        return this.mobile_view_data;
    }

    /**
     * Sets the mobile view data field
     */
    public void setMoblieViewData(String that) {
        this.mobile_view_data = that;
    }

    /**
     * Check if the current jobTemplate has Mobile View Data
     * @return value of the boolean
     */
    public boolean hasMobileViewData(){
        // Null and the empty string both count as no data, while a string of spaces counts as
        // data.
        return ! (this.mobile_view_data == null || this.mobile_view_data.equals(""));
    }

    /**
     * Returns the default duration of a job based on the Template
     *
     * @return integer with the amount of seconds the job should take to be done
     */
    public int getEstimateJobDuration() {
        return this.estimate_job_duration;
    }

    public void setEstimateJobDuration(int that) {
        this.estimate_job_duration = that;
    }

    public String getRejectReasons() {
        return reject_reasons;
    }

    public ArrayList<String> getRejectReasonsArray() {
        if (hasRejectReasons()) {
            // The regex also removes spaces around each comma: "Late , Damaged,No access" gives
            // [Late, Damaged, No access]. Spaces at the very start or end stay, and trailing empty
            // pieces are dropped, so "A,B," gives [A, B].
            ArrayList<String> reasonsList = new ArrayList<>(Arrays.asList(this.reject_reasons.split("\\s*,\\s*")));
            return reasonsList;
        }
        return new ArrayList<>();
    }

    public void setRejectReasons(String reject_reasons) {
        this.reject_reasons = reject_reasons;
    }

    public boolean hasRejectReasons() {
        // compareTo("") is nonzero for any string with at least one character, so this is true
        // exactly when the text is non-null and non-empty.
        return (this.reject_reasons != null && reject_reasons.compareTo("") != 0);
    }

    public String getIncompleteReasons() {
        return incomplete_reasons;
    }

    public ArrayList<String> getIncompleteReasonsArray() {
        if (hasIncompleteReasons()) {
            // Follows the same splitting rules and the same empty-list fallback as
            // getRejectReasonsArray.
            ArrayList<String> reasonsList = new ArrayList<>(Arrays.asList(this.incomplete_reasons.split("\\s*,\\s*")));
            return reasonsList;
        }
        return new ArrayList<>();
    }

    public void setIncompleteReasons(String incomplete_reasons) {
        this.incomplete_reasons = incomplete_reasons;
    }

    public boolean hasIncompleteReasons() {
        return (this.incomplete_reasons != null && incomplete_reasons.compareTo("") != 0);
    }

    public int getCountOfJobTemplateWorkflows()
    {
        // Runs the whole workflow query on every call just to count; a failed query counts as 0.
        return getJobTemplateWorkflows().size();
    }

    public Integer getServerID() {
        return this.server_id;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    public long getDeviceUpdatedOn() {
        return this.device_updated_on;
    }

    public void setDeviceUpdatedOn(long updated_on) {
        this.device_updated_on = updated_on;
    }

    /**
     * Returns the duration of a job based on the Template
     *
     * @return integer with the amount of seconds the job should take to be done
     */
    public int getDuration() {
        // Non-positive estimates fall back to 3600: an estimate of 0 or -5 gives 3600, and 1800
        // gives 1800.
        return this.estimate_job_duration > 0 ? this.estimate_job_duration : 3600;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public long getSentOn() {
        return this.sent_on;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public List<JobTemplateWorkflow> getJobTemplateWorkflows() {
        List<JobTemplateWorkflow> jobTemplateWorkflows = new ArrayList<JobTemplateWorkflow>();

        // Reads from the workflow table directly rather than the jobTemplateWorkflows collection,
        // keeping rows whose job_template_id equals this template's id, sorted by order_number
        // ascending.
        RuntimeExceptionDao<JobTemplateWorkflow, Integer> job_template_workflow_dao = DatabaseHelpers.getDefaultHelper().getJobTemplateWorkflowRuntimeDao();
        try {
            final QueryBuilder<JobTemplateWorkflow, Integer> builder = job_template_workflow_dao.queryBuilder();
            final Where<JobTemplateWorkflow, Integer> where = builder.where();
            where.eq("job_template_id", SelectArgUtils.objectSelectArg(getID()));
            builder.orderBy("order_number", true);
            jobTemplateWorkflows = builder.query();
        } catch (SQLException e) {
            // On SQLException the stack trace is printed and the empty list created above is
            // returned, so callers get an empty list, never null.
            e.printStackTrace();
            return jobTemplateWorkflows;
        }

        return jobTemplateWorkflows;
    }

    public List<JobTemplateField> getJobTemplateFields(){
        List<JobTemplateField> jobTemplateFields = new ArrayList<>();

        // Same query shape as getJobTemplateWorkflows but on the fields table. A query failure
        // falls through to return the initial empty list.
        RuntimeExceptionDao<JobTemplateField, Integer> jobTemplateFieldDao = DatabaseHelpers.getDefaultHelper().getJobTemplateFieldRuntimeDao();
        try {
            final QueryBuilder<JobTemplateField, Integer> builder = jobTemplateFieldDao.queryBuilder();
            final Where<JobTemplateField, Integer> where = builder.where();
            where.eq("job_template_id", SelectArgUtils.objectSelectArg(getID()));
            builder.orderBy("order_number", true);
            jobTemplateFields = builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return jobTemplateFields;
    }

    public String getSettings() {
        return settings;
    }

    /**
     * Gets as {@link JobTemplateSettings} the json-based template settings.
     * @return {@link JobTemplateSettings} extracted from a json string
     */
    public JobTemplateSettings getTemplateSettings()
    {
        JobTemplateSettings templateSettings = null;
        // Null or empty settings yield null rather than an empty settings object, so callers must
        // check the result. Malformed JSON makes Gson throw JsonSyntaxException.
        if(this.settings != null && !this.settings.equals(""))
        {
            Gson gson = new Gson();
            templateSettings = gson.fromJson(this.settings, JobTemplateSettings.class);
        }

        return templateSettings;
    }

    /**
     * Sets as JSON string the job template settings
     * @param settings JSON settings
     */
    public void setSettings(String settings) {
        this.settings = settings;
    }

    /**
     *  Getter for Display Mode
     * @return always {@link #FORM_MODE}; the stored display mode is not used
     */
    public int getDisplayModeMobile() {
        return FORM_MODE;
    }

    /**
     * Set the Display Mode
     * @param display_mode_mobile Display Mode internal code
     */
    public JobTemplate setDisplayModeMobile(int display_mode_mobile) {
        // Returns this so that calls can be chained.
        this.display_mode_mobile = display_mode_mobile;
        return this;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A nullable Integer is written as a presence byte followed by its value: id 7 writes byte
        // 1 and then int 7, while a null id writes only byte 0.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        if (this.server_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.server_id);
        }
        // Company is written as a nested Parcelable, and writeParcelable also accepts null here.
        dest.writeParcelable(this.company, flags);
        dest.writeString(this.name);
        dest.writeString(this.identifier);
        dest.writeString(this.mobile_view_data);
        dest.writeInt(this.estimate_job_duration);
        dest.writeString(this.reject_reasons);
        dest.writeString(this.incomplete_reasons);
        // Booleans travel as the bytes 1 and 0.
        dest.writeByte(this.is_deleted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updated_on);
        dest.writeLong(this.device_updated_on);
        dest.writeByte(this.dirty ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sent_on);
        dest.writeInt(this.job_template_status_id);
        dest.writeInt(this.display_mode_mobile);
        // asset_template and the two foreign collections are not written, so a copy rebuilt from
        // the parcel has them null.
        dest.writeString(this.settings);
    }

    // Must read every value in the same order and type as writeToParcel, so a new field has to go
    // in the same position in both methods.
    protected JobTemplate(Parcel in) {
        this.dirty = false;
        // A presence byte of 0 means no int follows, and the field is restored as null.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readInt();
        }
        if (in.readByte() == 0) {
            this.server_id = null;
        } else {
            this.server_id = in.readInt();
        }
        // Passing Company's class loader lets readParcelable find the Company CREATOR.
        this.company = in.readParcelable(Company.class.getClassLoader());
        this.name = in.readString();
        this.identifier = in.readString();
        this.mobile_view_data = in.readString();
        this.estimate_job_duration = in.readInt();
        this.reject_reasons = in.readString();
        this.incomplete_reasons = in.readString();
        this.is_deleted = in.readByte() != 0;
        this.updated_on = in.readLong();
        this.device_updated_on = in.readLong();
        // This replaces the false set at the top of the constructor with the parcelled value.
        this.dirty = in.readByte() != 0;
        this.sent_on = in.readLong();
        this.job_template_status_id = in.readInt();
        this.display_mode_mobile = in.readInt();
        this.settings = in.readString();
    }

    // Android uses this CREATOR to rebuild instances; it hands the parcel to the protected
    // constructor.
    public static final Parcelable.Creator<JobTemplate> CREATOR = new Parcelable.Creator<JobTemplate>() {
        public JobTemplate createFromParcel(Parcel source) {
            return new JobTemplate(source);
        }

        public JobTemplate[] newArray(int size) {
            return new JobTemplate[size];
        }
    };
}
