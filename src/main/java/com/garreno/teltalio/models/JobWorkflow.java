/*
 * Stores one workflow step of a job as an ORMLite row and exposes it through content URIs,
 * Parcelable and JSON. doSync or doSaveWithoutSend completes a step: it records the acting
 * employee, the entered value and the completion time, marks the row dirty, writes it, notifies
 * observers and can queue a server sync. updateDirty later records the send by writing dirty and
 * sent_on straight to the table and then reloading the object. Display text comes from running the
 * action values or the entered value through JobTextUtils.fillJobTemplate with the owning job.
 * Asset lookups go from the step's template workflow to its asset reference, then to a field,
 * trigger or address of the job's asset.
 */
package com.garreno.teltalio.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.JobTextUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import app.data.store.DatabaseHelpers;
import app.forms.StoragePaths;
import app.jobs.contract.JobWorkflowContract;
import app.sync5.SyncScheduler;
import app.workflow.WorkflowStep;
import app.logging.DebugLog;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = JobWorkflow.TABLE_NAME)
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = JobWorkflow.ENTITY)
@DefaultContentUri(authority = "com.garreno.teltalio.job_workflow", path = JobWorkflow.ENTITY)
@DefaultSortOrder(value = "_id ASC")
@UriPaths(value = {JobWorkflow.ENTITY_PL, JobWorkflow.ENTITY_PL + "/#"})
@MimeType(value = "vnd.teltalio." + JobWorkflow.ENTITY)

public class JobWorkflow extends Basemodel implements Parcelable,TeltalioField, WorkflowStep {

    // ENTITY gives the id column name returned by getUriId and the MIME type suffix; ENTITY_PL
    // forms the content URI path used by toUri.
    public static final String ENTITY = "job_workflow";
    public static final String ENTITY_PL = "job_workflows";

    public static final String TABLE_NAME = "job_workflows";

    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String SERVERID_FIELD_NAME = "server_id";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String JOB_FIELD_NAME = "job_id";
    public static final String TEMPLATEWORKFLOW_FIELD_NAME = "template_workflow_id";
    public static final String NAME_FIELD_NAME = "name";
    public static final String ACTION_FIELD_NAME = "action";
    public static final String ACTIONVALUES_FIELD_NAME = "action_values";
    public static final String ACTIONVALUEENTERED_FIELD_NAME = "action_value_entered";
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    public static final String OPTIONAL_FIELD_NAME = "optional";
    public static final String DONE_FIELD_NAME = "done";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String DONEAT_FIELD_NAME = "dont_at";
    public static final String DONEBY_FIELD_NAME = "dont_by";
    public static final String ACTIVE_FIELD_NAME = "active";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String SENTON_FIELD_NAME = "sent_on";
    public static final String SHOW_ON_MOBILE_FIELD_NAME = "show_on_mobile";

    public static final String ORDERNUMBER_FIELD_NAME = "order_number";

    public static final String NESTEDWORKFLOWID_FIELD_NAME = "netsted_workflow_id";

    private static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + JobWorkflow.ENTITY_PL);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + ENTITY_PL;

    // Null until ORMLite inserts the row and assigns an id, which is why the Parcel code writes a
    // presence byte before it.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = SERVERID_FIELD_NAME)
    private Integer server_id;

    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    // Indexed foreign key to the owning job. As an ORMLite foreign field it can hold a Job with
    // only its id filled, and getJob handles that case by refreshing it.
    @DatabaseField(columnName = JOB_FIELD_NAME, foreign = true, indexName=TABLE_NAME + "_" + JOB_FIELD_NAME + "_idx", index = true)
    private Job job;

    // Holds a template workflow object, not an int; setTemplateWorkflowId stores a stub that
    // carries only the id.
    @DatabaseField(columnName = TEMPLATEWORKFLOW_FIELD_NAME, foreign = true, indexName=TABLE_NAME + "_" + TEMPLATEWORKFLOW_FIELD_NAME + "_idx", index = true)
    private JobTemplateWorkflow template_workflow_id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    @DatabaseField(columnName = IDENTIFIER_FIELD_NAME)
    private String identifier;

    @DatabaseField(columnName = ACTION_FIELD_NAME)
    private String action;

    @DatabaseField(columnName = ACTIONVALUES_FIELD_NAME)
    private String action_values;

    @DatabaseField(columnName = ACTIONVALUEENTERED_FIELD_NAME)
    private String action_value_entered;

    // Plain int, so it reads 0 when no nested workflow is set.
    @DatabaseField(columnName = NESTEDWORKFLOWID_FIELD_NAME)
    private int netsted_workflow_id;

    @DatabaseField(columnName = OPTIONAL_FIELD_NAME)
    private boolean optional;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private Date created_on;

    // Set to true by doSync; getActionValueEnteredWithActionValue uses it to choose which text to
    // show.
    @DatabaseField(columnName = DONE_FIELD_NAME)
    private boolean done = false;

    // Epoch seconds when doSync writes it through DateTimeUtils.nowEpochSeconds.
    @DatabaseField(columnName = DONEAT_FIELD_NAME)
    private long done_at;

    @DatabaseField(columnName = DONEBY_FIELD_NAME, foreign = true)
    private Employee done_by;

    @DatabaseField(columnName = ACTIVE_FIELD_NAME)
    private boolean active = true;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    // Set to true by a local completion in doSync; updateDirty writes a new value together with
    // sent_on.
    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private boolean dirty = false;

    // updateDirty stamps this with the current epoch seconds.
    @DatabaseField(columnName = SENTON_FIELD_NAME)
    private long sent_on;

    // Stored in the show_on_mobile column and sent under the key "visible" in toJSONObject.
    @DatabaseField(columnName = SHOW_ON_MOBILE_FIELD_NAME)
    private boolean isVisible = true;

    // Nullable Integer, so the Parcel code writes a presence byte before it.
    @DatabaseField(columnName = ORDERNUMBER_FIELD_NAME)
    private Integer orderNumber;

    public JobWorkflow(){
        super();
    }

    // Rebuilds an instance through the protected Parcel constructor, which must read fields in the
    // order writeToParcel writes them.
    public static final Parcelable.Creator<JobWorkflow> CREATOR = new Parcelable.Creator<JobWorkflow>() {
        // Using the Parcel constructor
        public JobWorkflow createFromParcel(Parcel in) {
            return new JobWorkflow(in);
        }

        public JobWorkflow[] newArray(int size) {
            return new JobWorkflow[size];
        }

    };


    // Completes the step the same way as doSync but with syncDirection false, so the row is saved
    // and observers are notified without queueing a sync.
    @Override
    public boolean doSaveWithoutSend(Employee currentEmployee, Context context, String valueEntered){
        return doSync(currentEmployee, context, valueEntered, false);
    }


    @Override
    public boolean doSync(Employee currentEmployee, Context context, String valueEntered) {
        return doSync(currentEmployee, context, valueEntered, true);
    }

    // Changes this object before the write, so the new values stay in memory even when the update
    // touches no row. currentEmployee must be non-null because its company is read first. The DAO
    // update returns the number of rows changed. A result of 0, for example when the id is not in
    // the table, skips notification and sync and returns false.
    public boolean doSync(Employee currentEmployee, Context context, String valueEntered, boolean syncDirection){
        setCompany(currentEmployee.getCompany());
        setDoneBy(currentEmployee);
        setActionValueEntered(valueEntered);

        setDone(true);
        setDoneAt(DateTimeUtils.nowEpochSeconds());

        setDirty(true);
        int updateReturn = DatabaseHelpers.getHelperForContext(context).getJobWorkflowDao().update(this);
        if(updateReturn != 0) {
            context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);

            // Only the public doSync overload passes true, so doSaveWithoutSend never reaches the
            // sync queue.
            if (syncDirection) {
                SyncScheduler.enqueueJobWorkflowSync(context, this);
            }
            return true;
        }
        return false;
    }

    @Override
    public File getPhotoDir() {
        File directory = new File(StoragePaths.internalJobsDir + File.separator + Integer.toString(job.getID()) + File.separator + "photos" + File.separator + "steps" + File.separator + Integer.toString(getID()));
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            return directory;
        }

        File directoryExt = new File(StoragePaths.externalJobsDir + File.separator + Integer.toString(job.getID()) + File.separator + "photos" + File.separator + "steps" + File.separator + Integer.toString(getID()));
        if (directoryExt.exists()) {
            return directoryExt;
        }

        return directory;
    }

    // Uses the same internal photos/steps path as getPhotoDir and creates it when absent, but has
    // no external fallback.
    public File getVoiceNotesDir() {
        File directory = new File(StoragePaths.internalJobsDir + File.separator + Integer.toString(job.getID()) + File.separator + "photos" + File.separator + "steps" + File.separator + Integer.toString(getID()));
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }
    @Override
    public Uri toUri() {
        return Uri.parse(CONTENT_URI.toString() + "/" + getID());
    }

    @Override
    public String getUriId() {
        // Returns "job_workflow_id".
        return JobWorkflow.ENTITY + "_id";
    }

    // Counts JobWorkflowFile rows whose job_workflows column equals this id, using the default
    // helper. An SQLException is logged and gives 0, and the long count is narrowed to int.
    public int getCountOfWokflowFiles(){
        long count = 0;
        try {
            QueryBuilder<JobWorkflowFile ,Integer> qb = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao().queryBuilder();
            qb.where().eq("job_workflows", SelectArgUtils.objectSelectArg(this.getID()));

            qb.setCountOf(true);
            count = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao().countOf(qb.prepare());
        } catch (SQLException e) {
            DebugLog.error("Count exception", "" + e.toString() );
        }
        return (int)count;
    }

    // Uses the same filter as getCountOfWokflowFiles but returns the rows. It gives null rather
    // than an empty list when the query throws, so callers must check for null.
    public List<JobWorkflowFile> getJobWorkflowFiles(){
        List<JobWorkflowFile> jobWorkflowfiles;
        try {
            QueryBuilder<JobWorkflowFile ,Integer> qb = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao().queryBuilder();
            qb.where().eq("job_workflows", SelectArgUtils.objectSelectArg(this.getID()));
            jobWorkflowfiles =  DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao().query(qb.prepare());
        } catch (SQLException e) {
            jobWorkflowfiles = null;
        }
        return jobWorkflowfiles;
    }

    @Override
    public String toString() {
        return "JobWorkflow{" +
                "id=" + id +
                ", server_id=" + server_id +
                ", company=" + company +
                ", job=" + job +
                ", template_workflow_id=" + template_workflow_id +
                ", name='" + name + '\'' +
                ", identifier='" + identifier + '\'' +
                ", action='" + action + '\'' +
                ", action_values='" + action_values + '\'' +
                ", action_value_entered='" + action_value_entered + '\'' +
                ", netsted_workflow_id=" + netsted_workflow_id +
                ", optional=" + optional +
                ", created_on=" + created_on +
                ", done=" + done +
                ", done_at=" + done_at +
                ", done_by=" + done_by +
                ", active=" + active +
                ", updated_on=" + updated_on +
                ", dirty=" + dirty +
                ", sent_on=" + sent_on +
                ", isVisible=" + isVisible +
                ", orderNumber=" + orderNumber +
                '}';
    }

    // The job and the template workflow must be non-null because their ids are read directly.
    // getTemplateWorkflow queries the database on each call, and getJob may do so too. Keys mostly
    // reuse the column constants, except "id", "nested_workflow_id", "done_at" and "visible".
    // created_on is put as a Date object, and company and done_by are not included.
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", getID());
        obj.put(SERVERID_FIELD_NAME, getServerID());
        obj.put(JOB_FIELD_NAME, getJob().getID());
        obj.put(TEMPLATEWORKFLOW_FIELD_NAME, getTemplateWorkflow().getID());
        obj.put("nested_workflow_id", getNetstedWorkflowID());
        obj.put(NAME_FIELD_NAME, getName());
        obj.put(ACTION_FIELD_NAME, getAction());
        obj.put(ACTIONVALUES_FIELD_NAME, getActionValues());
        obj.put(ACTIONVALUEENTERED_FIELD_NAME, getActionValueEntered());
        obj.put(OPTIONAL_FIELD_NAME, getOptional());
        obj.put(ACTIVE_FIELD_NAME, isActive());
        obj.put(UPDATEDON_FIELD_NAME, getUpdatedOn());
        obj.put(CREATEDON_FIELD_NAME, getCreatedOn());
        obj.put(SENTON_FIELD_NAME, getSentOn());
        obj.put("done_at", getDoneAt());
        obj.put(DONE_FIELD_NAME, getDone());
        obj.put(DIRTY_FIELD_NAME, getDirty());
        obj.put("visible", isVisible());
        obj.put(ORDERNUMBER_FIELD_NAME, getOrderNumber());

        return obj;
    }

    // Builds the normal JSON and then replaces the optional value with its negation, so a step
    // with optional false is sent with optional true.
    public JSONObject toJSONObjectWithOptionalFix() throws JSONException {
        JSONObject jsonObject = toJSONObject();
        jsonObject.put(OPTIONAL_FIELD_NAME, !getOptional());
        return jsonObject;
    }


    @Override
    public Integer getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }


    public Integer getServerID() {
        return server_id;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    // Stores a new JobTemplateWorkflow that holds only the given id, which is enough for ORMLite
    // to write the foreign key. The template's other fields stay unset until a refresh.
    public void setTemplateWorkflowId(int template_workflow_id) {
        JobTemplateWorkflow jobTemplateWorkflow = new JobTemplateWorkflow();
        jobTemplateWorkflow.setID(template_workflow_id);

        this.template_workflow_id = jobTemplateWorkflow;
    }

    // Throws NullPointerException when no template workflow is set.
    public int getTemplateWorkflowId(){
        return template_workflow_id.getID();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String getActionValues() {
        return action_values;
    }

    @Override
    public String getActionValuesWithJobFields() {
        return getSpecialCodeActionValueEntered(action_values);
    }

    @Override
    public String getActionValueEntered() {
        return action_value_entered;
    }

    @Override
    public String getActionValueEnteredWithActionValue()
    {
        String workflowActionValues = getActionValuesWithJobFields();
        String workflowActionValueEntered = getActionValueEntered();
        boolean isEmpty = workflowActionValueEntered == null || "".equals(workflowActionValueEntered);

        if(done || !isEmpty || workflowActionValues == null)
        {
            return getSpecialCodeActionValueEntered(workflowActionValueEntered);
        }
        else
        {
            return getSpecialCodeActionValueEntered(workflowActionValues);
        }
    }

    public void setActionValues(String actionValues) {
        this.action_values = actionValues;
    }

    @Override
    public void setActionValueEntered(String actionValueEntered) {
        this.action_value_entered = actionValueEntered;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setNetstedWorkflowID(int netstedWorkflowID){
        this.netsted_workflow_id = netstedWorkflowID;
    }

    public int getNetstedWorkflowID(){
        return netsted_workflow_id;
    }

    public boolean getOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    @Override
    public boolean getDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setOrderNumber(int orderNumber){
        this.orderNumber = orderNumber;
    }

    @Override
    public Integer getOrderNumber(){
        return this.orderNumber;
    }

    public long getDoneAt() {
        return done_at;
    }

    public void setDoneAt(long done_at) {
        this.done_at = done_at;
    }

    public Date getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(Date created_on) {
        this.created_on = created_on;
    }

    public long getSentOn() {
        return sent_on;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    // Refreshes the job from the database when it is set but its template is null, as happens for
    // a foreign object that carries only its id. A failed refresh is printed and the partly filled
    // job is still returned. The instanceof test also serves as a null check.
    public Job getJob() {
        if (job instanceof Job && job.getJobTemplate() == null) {
            try {
                job.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return job;
    }


    public void setJob(Job jobId) {
        this.job = jobId;
    }

    // Refreshes on every call when a template is set, so each call can reach the database. A
    // failure is printed and the current object is returned.
    public JobTemplateWorkflow getTemplateWorkflow() {
        if (template_workflow_id instanceof JobTemplateWorkflow) {
            try {
                template_workflow_id.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return template_workflow_id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Employee getDoneBy() {
        return done_by;
    }

    public void setDoneBy(Employee done_by) {
        this.done_by = done_by;
    }

    // A null action fails the instanceof test and gives false. Matching is exact and
    // case-sensitive against the four listed action names.
    public boolean isNestableAction() {

        if (!(action instanceof String)) {
            return false;
        }

        return action.compareTo("nestedsteps") == 0 || action.compareTo("wifinetworkdetails") == 0 || action.compareTo("webview") == 0 || action.compareTo("wifiscan") == 0;
    }

    // Returns the first asset reference whose template_workflow_id matches this step's template,
    // which is refreshed first through getTemplateWorkflow. It gives null when no row matches or
    // when the query throws.
    public TemplateWorkflowAssetReference getTemplateWorkflowAssetReference(){
        QueryBuilder <TemplateWorkflowAssetReference, Integer> qb = DatabaseHelpers.getDefaultHelper().getTemplateWorkflowAssetReferenceDao().queryBuilder();
        TemplateWorkflowAssetReference templateWorkflowAssetReference = null;
        try {
            qb.where().eq("template_workflow_id", SelectArgUtils.objectSelectArg(this.getTemplateWorkflow()));
            templateWorkflowAssetReference = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return templateWorkflowAssetReference;
    }

    @Override
    public AssetField getTemplateWorkflowAssetReferenceAssetField(){
        if(job instanceof Job) {
            Asset asset = getJob().getAsset();
            TemplateWorkflowAssetReference templateWorkflowAssetReference = getTemplateWorkflowAssetReference();

            if (asset instanceof Asset && templateWorkflowAssetReference instanceof TemplateWorkflowAssetReference  && "asset_field".equals(templateWorkflowAssetReference.getReferencedSection())) {
                try {
                    AssetField field = asset.getAssetFieldByAssetCompanyFieldId(Integer.parseInt(templateWorkflowAssetReference.getReferencedField()));
                    return field;
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // Follows the same path as the asset field lookup, but for the section "asset_trigger" and the
    // asset's triggers.
    public AssetTrigger getTemplateWorkflowAssetReferenceAssetTrigger(){
        if(job instanceof Job) {
            Asset asset = getJob().getAsset();
            TemplateWorkflowAssetReference templateWorkflowAssetReference = getTemplateWorkflowAssetReference();

            if (asset instanceof Asset && templateWorkflowAssetReference instanceof TemplateWorkflowAssetReference  && "asset_trigger".equals(templateWorkflowAssetReference.getReferencedSection())) {
                try {
                    AssetTrigger assetTrigger = asset.getAssetTriggerByAssetCompanyTriggerId(Integer.parseInt(templateWorkflowAssetReference.getReferencedField()));
                    return assetTrigger;
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // For the section "asset_gis" it returns the asset's address, or a new empty Address when the
    // asset has none, so a matching reference never yields null.
    public Address getTemplateWorkflowAssetReferenceAddress(){
        if(job instanceof Job) {
            Asset asset = getJob().getAsset();
            TemplateWorkflowAssetReference templateWorkflowAssetReference = getTemplateWorkflowAssetReference();

            if (asset instanceof Asset && templateWorkflowAssetReference instanceof TemplateWorkflowAssetReference  && "asset_gis".equals(templateWorkflowAssetReference.getReferencedSection())) {
                Address address = asset.getAddress();
                if(!(address instanceof Address)){
                    address = new Address();
                }
                return address;
            }
        }
        return null;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisibilty(boolean visibilty) {
        isVisible = visibilty;
    }

    // Writes dirty and sent_on directly through an update builder keyed by _id and leaves other
    // columns untouched. refresh then reloads this object so its fields match the row. sent_on
    // gets the current time whatever value dirty is given. An SQL error is printed and the object
    // keeps its previous fields.
    public void updateDirty(boolean dirty) {
        UpdateBuilder<JobWorkflow, Integer> builder = getDao().updateBuilder();
        try {
            builder.updateColumnValue(JobWorkflow.DIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(dirty));
            builder.updateColumnValue(JobWorkflow.SENTON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            builder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));
            getDao().update(builder.prepare());
            refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Nullable Integers (id, server_id, orderNumber) get a presence byte first, so a null id
    // writes 0 and an id of 5 writes 1 then 5. Booleans are written as single bytes. The order
    // must match the Parcel constructor exactly, so a new field has to go into both at the same
    // position.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        if (server_id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(server_id);
        }
        dest.writeParcelable(company, flags);
        dest.writeParcelable(job, flags);
        dest.writeParcelable(template_workflow_id, flags);
        dest.writeString(name);
        dest.writeString(identifier);
        dest.writeString(action);
        dest.writeString(action_values);
        dest.writeString(action_value_entered);
        dest.writeInt(netsted_workflow_id);
        dest.writeByte((byte) (optional ? 1 : 0));
        dest.writeByte((byte) (done ? 1 : 0));
        dest.writeLong(done_at);
        dest.writeParcelable(done_by, flags);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeLong(updated_on);
        dest.writeByte((byte) (dirty ? 1 : 0));
        dest.writeLong(sent_on);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        if (orderNumber == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(orderNumber);
        }
    }

    // Reads fields in writeToParcel's order. A presence byte of 0 restores null for the nullable
    // Integers, and any non-zero boolean byte reads as true.
    protected JobWorkflow(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            server_id = null;
        } else {
            server_id = in.readInt();
        }
        company = in.readParcelable(Company.class.getClassLoader());
        job = in.readParcelable(Job.class.getClassLoader());
        template_workflow_id = in.readParcelable(JobTemplateWorkflow.class.getClassLoader());
        name = in.readString();
        identifier = in.readString();
        action = in.readString();
        action_values = in.readString();
        action_value_entered = in.readString();
        netsted_workflow_id = in.readInt();
        optional = in.readByte() != 0;
        done = in.readByte() != 0;
        done_at = in.readLong();
        done_by = in.readParcelable(Employee.class.getClassLoader());
        active = in.readByte() != 0;
        updated_on = in.readLong();
        dirty = in.readByte() != 0;
        sent_on = in.readLong();
        isVisible = in.readByte() != 0;
        if (in.readByte() == 0) {
            orderNumber = null;
        } else {
            orderNumber = in.readInt();
        }
    }

    @Override
    public boolean isMandatory() {
        return this.optional;
    }

    // Fills placeholders in the given text through JobTextUtils.fillJobTemplate, using the job
    // from getJob, so the job may be refreshed from the database first.
    private String getSpecialCodeActionValueEntered(String valueEntered)
    {
        return JobTextUtils.fillJobTemplate(valueEntered, getJob(), false);
    }
}
