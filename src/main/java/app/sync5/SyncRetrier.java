/*
 * Re-sends records changed on the device to the server, one entity type per step. Each step
 * broadcasts a progress label, queries the local ORMLite tables for rows flagged dirty (or, for
 * offline jobs, still at server_id 0) in the current employee's company, and often also tied to
 * that employee. It then hands each row to its matching sync helper. A failing step never stops
 * the later ones: item failures and exceptions go to the SyncFailures listener, and the caller
 * records each failed step as a numeric retry-failure code. retryAll runs the asset group, the job
 * group, then forms, lone worker alarms, shifts and tracks, while job-related steps refresh a
 * job's sync percentage through updateSyncProgress.
 */
package app.sync5;

import app.api.FormFieldSender;
import app.api.FormFileUploader;
import app.api.FormSender;
import app.api.JobActions;
import app.api.JobFieldSync;
import app.api.JobStatusLogSync;
import app.api.JobStatusMessageSync;
import app.api.JobSync;
import app.api.JobWorkflowFileSync;
import app.api.JobWorkflowSync;
import app.api.ShiftSync;
import app.api.StepAlarmSync;
import app.api.TrackSync;
import app.asset.sync.AssetFieldUploader;
import app.asset.sync.AssetSync;
import app.asset.sync.AssetTriggerSync;
import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.errors.InvalidJsonException;
import app.errors.SessionExpiredException;
import app.errors.SyncFailures;
import app.http.HttpRequest;

import android.content.Context;

import valviro.ValviRoSync;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobStatusChangeMessage;
import com.garreno.teltalio.models.JobStatusLog;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.ValviRoAlarm;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.models.UnassignedJob;
import com.garreno.teltalio.tasks.CleanUpTaskWorker;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dagger.hilt.EntryPoints;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;

/**
 * Holds one employee's context for retry passes; none of the fields is reassigned after
 * construction, so the same instance can run retryAll, a single group or a single asset retry
 * repeatedly.
 */
public class SyncRetrier {
    /**
     * Used for the progress broadcasts, string lookups, preference reads and as the argument most
     * sync helpers require.
     */
    private Context context;
    /**
     * Scopes the queries: by company in every step except job status logs, and also by the
     * employee where a step filters on who did, created or owns the row.
     */
    private Employee employee;
    private DatabaseHelper databaseHelper;
    /**
     * Receives every problem found: raw exceptions, per-entity failures and the numeric step
     * codes; nothing in this class reads it back.
     */
    private SyncFailures failureListener;

    public SyncRetrier(Context context, Employee employee, DatabaseHelper databaseHelper, SyncFailures failureListener) {
        this.context = context;
        this.employee = employee;
        this.databaseHelper = databaseHelper;
        this.failureListener = failureListener;
    }

    /**
     * Runs every step even after one fails, so one broken category never blocks the rest, and
     * success can only turn from true to false. The two group methods record their own codes 0 to
     * 12, so this method adds only codes 13 to 16, for forms, lone worker alarms, shifts and
     * tracks in that order.
     */
    private boolean allRetriesSucceeded() {
        boolean success = true;
        //run all retry operations
        if(!this.retryAssetGroup()) success = false;
        if(!this.retryJobGroup()) success = false;
        if(!this.retryForms()) {
            failureListener.addRetryFailure(13);
            success = false;
        }

        if(!this.retryValviRoAlarms()) {
            failureListener.addRetryFailure(14);
            success = false;
        }
        if(!this.retryShifts()) {
            failureListener.addRetryFailure(15);
            success = false;
        }
        if(!this.retryTracks()) {
            failureListener.addRetryFailure(16);
            success = false;
        }
        return success;
    }
    private boolean retryOfflineJobs() {
        // Each step first broadcasts the msg_good action with its localized label, before
        // querying, so receivers learn which stage is running even if the query then fails.
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Offline_Jobs));
        /*JOBS*/
        QueryBuilder<Job, ?> jobQueryBuilder = databaseHelper.getJobDao().queryBuilder();
        // Selects this company's jobs whose server_id is still 0; these have no server record yet,
        // so they are created rather than updated.
        List<Job> jobsToUpdate;
        try {
            Where<Job, ?> whereJobs = jobQueryBuilder.where();
            whereJobs.eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("server_id", SelectArgUtils.intSelectArg(0));

            jobsToUpdate = jobQueryBuilder.query();

        } catch (SQLException e) {
            failureListener.addException(e);
            return false;
        }

        boolean success = true;
        for (Job job : jobsToUpdate) {

            try {
                // Progress is refreshed on the job returned by the server call, not on the queried
                // local row, while a failure records the local row and the loop moves on to the
                // next job.
                Job jobServer = JobActions.createJobOnServer(context, job);
                syncJob(jobServer);
            } catch (InvalidJsonException | JSONException | SQLException | CodedException e) {
                failureListener.addJobFailure(job);
                success = false;
            }
        }
        return success;
    }


    /**
     * Uploads each dirty asset field of the company; every field is tried even when earlier ones
     * fail.
     */
    private boolean retryAssetFields() {
        //sent the new or modified asset field values
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Asset_Fields));
        QueryBuilder<AssetField, ?> assetQueryBuilder = databaseHelper.getAssetFieldDao().queryBuilder();
        List<AssetField> assetFieldsToUpdate;
        boolean success = true;
        try {
            Where assetWhere = assetQueryBuilder.where();

            assetWhere.eq("is_dirty", SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
            assetFieldsToUpdate = assetQueryBuilder.query();

        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for (AssetField assetField : assetFieldsToUpdate) {
            // A new uploader is built for each field because it is bound to that field's own
            // asset, which can differ from row to row.
            AssetFieldUploader assetFieldUploader =
                    new AssetFieldUploader(databaseHelper, employee, assetField.getAsset());
            try {
                assetFieldUploader.updateField(assetField);
            } catch (AssetSyncException  e) {
                // Re-marks the field dirty and saves it so the next pass's is_dirty query picks it
                // up again; if that save also fails, both the save error and the upload error are
                // reported.
                assetField.setIsDirty(true);
                try {
                    assetField.update();
                } catch (RuntimeException | SQLException e1) {
                    failureListener.addException(e1);
                }
                failureListener.addException(e);
                success = false;
            }
        }
        return success;
    }

    /**
     * Same pattern as the asset field step but for triggers: each dirty trigger is uploaded
     * through a sync object bound to its asset, and a failed upload re-saves it as dirty for the
     * next pass.
     */
    private boolean retryAssetTriggers() {
        //send the new asset trigger triggers
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Asset_Triggers));
        QueryBuilder<AssetTrigger, ?> assetTriggerQueryBuilder = databaseHelper.getAssetTriggerDao().queryBuilder();
        List<AssetTrigger> assetTriggersToUpdate;
        boolean success = true;
        try {
            Where assetWhere = assetTriggerQueryBuilder.where();

            // Here the flag is compared with a plain true instead of a wrapped select argument as
            // in the neighbouring queries; the company filter is still wrapped.
            assetWhere.eq("is_dirty", true)
                    .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
            assetTriggersToUpdate = assetTriggerQueryBuilder.query();

        } catch (SQLException| IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for (AssetTrigger assetTrigger : assetTriggersToUpdate) {
            AssetTriggerSync assetTriggerSync =
                    new AssetTriggerSync(databaseHelper, employee, assetTrigger.getAsset());
            try {
                assetTriggerSync.upload(assetTrigger);
            } catch (AssetSyncException  e) {
                assetTrigger.setIsDirty(true);
                try {
                    assetTrigger.update();
                } catch (RuntimeException | SQLException e1) {
                    failureListener.addException(e1);
                }
                failureListener.addException(e);
                success = false;
            }
        }
        return success;
    }

    /**
     * Pushes each dirty asset of the company; unlike the field and trigger steps, a failed push is
     * only reported and the asset row is not re-saved here.
     */
    private boolean retryAssets() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Assets));

        QueryBuilder<Asset, ?> assetQueryBuilder = databaseHelper.getAssetDao().queryBuilder();
        List<Asset> assetsToUpdate;
        boolean success = true;
        try {
            Where assetWhere = assetQueryBuilder.where();

            assetWhere.eq("is_dirty", SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
            assetsToUpdate = assetQueryBuilder.query();

        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }
        // One AssetSync serves every asset in this pass, since it is bound only to the helper and
        // employee, not to a single asset.
        AssetSync assetSync = new AssetSync(databaseHelper, employee);
        for (Asset asset : assetsToUpdate) {
            try {
                assetSync.pushAsset(asset);
            } catch (AssetSyncException e) {
                failureListener.addException(e);
                success = false;
            }
        }
        return success;
    }

    /**
     * For each dirty form done by this employee in this company, the form is sent first, then its
     * stored field values, then its field files. Example: a form whose createForm throws counts as
     * one failure and its fields and files wait for a later pass; a form whose second field fails
     * still has its remaining fields and all its files sent.
     */
    private boolean retryForms() {
        //send any failed form field values

        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Forms));
        /**RETRY FORM FIELDS**/
        QueryBuilder<Form, ?> formQueryBuilder = databaseHelper.getFormDao().queryBuilder();
        List<Form> forms;
        try {
            Where formWhere = formQueryBuilder.where();
            formWhere.eq("dirty", true).and()
                    .eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("done_by", employee);
            forms = formQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        boolean success = true;
        for (Form form : forms) {
            try {
                FormSender.createForm(context, form);
            } catch (CodedException | JSONException e) {
                failureListener.addException(e);
                success = false;
                // Skips this form's fields and files for this pass, leaving the form dirty in the
                // local table.
                continue;
            }
            // Fields and files are looked up by the form row itself, so every stored value of the
            // form is resent, not only changed ones.
            List<FormField> formFields = databaseHelper.getFormFieldDao().queryForEq(
                    "form_id", form);
            for (FormField formField : formFields) {
                try {
                    FormFieldSender.sendFormField(context, formField);
                } catch (SQLException | IllegalStateException | JSONException e) {
                    failureListener.addException(e);
                    success = false;
                }
            }
            /**RETRY FORM FIELD FILES**/
            List<FormFieldFile> formFieldFiles = databaseHelper.getFormFieldFileDao().queryForEq(
                    "form_id", form);
            for (FormFieldFile formFieldFile : formFieldFiles) {
                try {
                    FormFileUploader.uploadFormFieldFile(context, formFieldFile);
                } catch (SQLException | IllegalStateException e) {
                    failureListener.addException(e);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Selects jobs of the company whose dirty_assets flag is set, uploads their asset lists and
     * refreshes their progress; any failure records the whole job.
     */
    private boolean retryJobAssets() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Parts));
        /**RETRY JOBS ASSETS**/
        QueryBuilder<Job, ?> jobsWithAssetsQueryBuilder = databaseHelper.getJobDao().queryBuilder();
        List<Job> jobsToUpdate;
        try {
            jobsWithAssetsQueryBuilder.where().eq("company_id",
                    SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("dirty_assets", SelectArgUtils.booleanSelectArg(true));
            jobsToUpdate = jobsWithAssetsQueryBuilder.query();
        } catch (SQLException e) {
            failureListener.addException(e);
            return false;
        }

        boolean success = true;
        for (Job job : jobsToUpdate) {
            try {
                JobActions.uploadJobAssets(context, job);
                // Runs only when the upload did not throw, so progress is refreshed only for jobs
                // whose assets went through.
                syncJob(job);
            } catch (CodedException | SQLException e) {
                failureListener.addJobFailure(job);
                success = false;
            }
        }
        return success;
    }

    /**
     * Each dirty job field of this employee is counted toward its job's progress before sending,
     * with a field count of 1. The job is refreshed again with zero counts only after a successful
     * send, so a failed field leaves the job at the first update and is recorded on its own.
     */
    private boolean retryJobFields() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Job_Fields));
        /*JOB FIELDS*/
        QueryBuilder<JobField,?> jobFieldbuilder = databaseHelper.getJobFieldDao().queryBuilder();
        List<JobField> jobFields;
        boolean success = true;
        try{
            Where whereJobFields = jobFieldbuilder.where();
            whereJobFields.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id",
                    SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("dont_by",
                    SelectArgUtils.objectSelectArg(employee));

            jobFields = jobFieldbuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for(JobField jobField : jobFields){
            updateSyncProgress(jobField.getJob(),0,0,1);
            // The helper reports failure through its return value instead of an exception, so no
            // try block is needed around this loop.
            if(!JobFieldSync.syncJobField(context,jobField)){
                failureListener.addJobFieldFailure(jobField);
                success = false;
            }else{
                syncJob(jobField.getJob());
            }
        }
        return success;
    }

    /**
     * Sends dirty status log notes done by this employee; this query has no company filter, unlike
     * the others in this class.
     */
    private boolean retryJobStatusLogs() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Job_Notes));
        /*JOB STATUS LOG NOTES*/
        QueryBuilder<JobStatusLog,?> jobStatusLogQueryBuilder = databaseHelper.getJobStatusLogDao().queryBuilder();
        List<JobStatusLog> jobStatusLogs;
        boolean success = true;
        try{
            Where jobStatusLogWhere = jobStatusLogQueryBuilder.where();
            jobStatusLogWhere.eq("is_dirty", SelectArgUtils.booleanSelectArg(true))
                    .and().eq("done_by",
                    SelectArgUtils.objectSelectArg(employee))
                    .and().eq("is_dirty", SelectArgUtils.booleanSelectArg(true));

            jobStatusLogs = jobStatusLogQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }
        // A log that fails is recorded individually and the loop continues with the next log.
        for(JobStatusLog jobStatusLog : jobStatusLogs){
            if(!JobStatusLogSync.syncJobStatusLog(context, jobStatusLog)){
                failureListener.addJobStatusLogFailure(jobStatusLog);
                success = false;
            }
        }
        return success;
    }

    /**
     * Each dirty workflow file of this employee is counted as one file toward its job's progress,
     * then synced. A false result records that file and continues, but any exception ends the
     * whole step at once with false, so later files wait until the next pass.
     */
    private boolean retryJobWorkflowFiles() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Job_Workflows_Files));
        /**RETRY JOB WORK FLOW FILES**/
        QueryBuilder<JobWorkflowFile, ?> jobWorkflowQueryBuilder = databaseHelper.getJobWorkflowFileDao().queryBuilder();
        List<JobWorkflowFile> jobWorkflowFiles;
        boolean success = true;
        try {
            Where jobWorkflowWhere = jobWorkflowQueryBuilder.where();
            jobWorkflowWhere.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and()
                    .eq("company_id",
                    SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("dont_by",
                    SelectArgUtils.objectSelectArg(employee));

            jobWorkflowFiles = jobWorkflowQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for (JobWorkflowFile jobWorkflowFile : jobWorkflowFiles) {
            try {
                updateSyncProgress(jobWorkflowFile.getJob(),0,1,0);
                if (!JobWorkflowFileSync.syncWorkflowFile(context, jobWorkflowFile)) {
                    failureListener.addJobWorkflowFileFailure(jobWorkflowFile);
                    success = false;
                }else{
                    // After a successful send the job is refreshed with zero counts, giving
                    // receivers a second jobs-updated broadcast for the same job.
                    syncJob(jobWorkflowFile.getJob());
                }
            } catch (Exception e) {
                failureListener.addException(e);
                return false;
            }
        }
        return success;
    }

    /**
     * Same shape as the workflow file step, counting one workflow rather than one file; an
     * exception from any workflow ends the step immediately and leaves the remaining workflows
     * dirty.
     */
    private boolean retryJobWorkflows() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Job_Workflows));
        /**RETRY JOB WORK FLOWS**/
        QueryBuilder<JobWorkflow, ?> jobWorkflowQueryBuilder = databaseHelper.getJobWorkflowDao().queryBuilder();
        List<JobWorkflow> jobWorkflows;
        boolean success = true;
        try {
            Where jobWorkflowWhere = jobWorkflowQueryBuilder.where();
            jobWorkflowWhere.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id",
                    SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("dont_by",
                    SelectArgUtils.objectSelectArg(employee));

            jobWorkflows = jobWorkflowQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for (JobWorkflow jobWorkflow : jobWorkflows) {
            try {
                updateSyncProgress(jobWorkflow.getJob(),1,0,0);
                if (!JobWorkflowSync.syncWorkflow(context, jobWorkflow)) {
                    failureListener.addJobWorkflowFailure(jobWorkflow);
                    success = false;
                }else{
                    syncJob(jobWorkflow.getJob());
                }
            } catch (Exception e) {
                failureListener.addException(e);
                return false;
            }
        }
        return success;
    }

    /**
     * Pushes dirty jobs assigned to this employee in this company; pushJobChanges reports failure
     * through its return value, so no exception handling is needed around it.
     */
    private boolean retryJobs() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Jobs));
        /**RETRY JOBS **/
        QueryBuilder<Job, ?> jobQueryBuilder = databaseHelper.getJobDao().queryBuilder();
        List<Job> jobsToUpdate;
        boolean success = true;
        try {
            Where whereJobs = jobQueryBuilder.where();
            whereJobs.eq("dirty", SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(employee));
            jobsToUpdate = jobQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for (Job job : jobsToUpdate) {
            // Only a successful push refreshes progress; a failed job is handed to the listener
            // and the loop goes on.
            if(JobActions.pushJobChanges(job)){
                syncJob(job);
            }else{
                failureListener.addJobFailure(job);
                success = false;
            }
        }

        return success;
    }

    /**
     * Syncs this employee's dirty lone worker alarms. Unlike most queries here, company and
     * employee are bound by their IDs rather than as entity objects; alarms that sync need no
     * further local work.
     */
    private boolean retryValviRoAlarms(){
        /*LONE WORKER*/
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Lone_worker_alarm_sync));
        QueryBuilder<ValviRoAlarm,?> valviRoAlarmsQueryBuilder = databaseHelper.getValviRoAlarmDao().queryBuilder();
        List<ValviRoAlarm> valviRoAlarmList;
        boolean success = true;
        try{
            Where whereValviRoAlarms = valviRoAlarmsQueryBuilder.where();
            whereValviRoAlarms.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id",
                    SelectArgUtils.objectSelectArg(employee.getCompany().getID()))
                    .and().eq("employee_id",
                    SelectArgUtils.objectSelectArg(employee.getID()));
            valviRoAlarmList = valviRoAlarmsQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for(ValviRoAlarm valviRoAlarm : valviRoAlarmList){
            if(ValviRoSync.syncAlarm(context,valviRoAlarm)){
                //nothing more to do once synced
            }else{
                failureListener.addValviRoAlarmFailure(valviRoAlarm);
                success = false;
            }
        }
        return success;
    }

    /**
     * Syncs this employee's dirty shifts. A shift that fails only clears success; no per-shift
     * failure is recorded, so code 15 from allRetriesSucceeded is the only trace left in the
     * listener.
     */
    private boolean retryShifts(){
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Shifts));
        QueryBuilder<Shift,?> shiftsQueryBuilder = databaseHelper.getShiftDao().queryBuilder();
        List<Shift> shiftList;
        boolean success = true;
        try{
            Where whereShifts = shiftsQueryBuilder.where();
            whereShifts.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id",
                            SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("employee_id",
                            SelectArgUtils.objectSelectArg(employee));
            shiftList = shiftsQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }

        for(Shift shift : shiftList){
            if(!ShiftSync.syncShift(context,shift)){
                success = false;
            }
        }
        return success;
    }

    /**
     * Sends dirty status change messages created by this employee in this company, recording each
     * message that fails and continuing with the rest.
     */
    private boolean retryJobStatusChangeMessages(){
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Job_Notes));
        QueryBuilder<JobStatusChangeMessage,?> queryBuilder = databaseHelper.getJobStatusChangeMessageDao().queryBuilder();
        List<JobStatusChangeMessage> statusChangeMessagesList;
        boolean success = true;
        try{
            Where wherejobStatusChangeMessages = queryBuilder.where();
            wherejobStatusChangeMessages.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id",
                            SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and().eq("created_by_id",
                            SelectArgUtils.objectSelectArg(employee));
            statusChangeMessagesList = queryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }
        for(JobStatusChangeMessage message : statusChangeMessagesList){
            if(JobStatusMessageSync.syncStatusMessage(context,message)){
                //nothing more to do once synced
            }else{
                failureListener.addStatusChangeFailure(message);
                success = false;
            }
        }
        return success;
    }

    /**
     * Step alarms are selected by company and dirty flag only, so every dirty alarm of the company
     * stored on this device is sent, whichever employee raised it.
     */
    private boolean retryAlarms(){
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Alarms));
        QueryBuilder<StepAlarm,?> stepAlarmQueryBuilder = databaseHelper.getStepAlarmDao().queryBuilder();
        List<StepAlarm> stepAlarmList;
        boolean success = true;
        try{
            Where whereStepAlarm = stepAlarmQueryBuilder.where();
            whereStepAlarm.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id",
                            SelectArgUtils.objectSelectArg(employee.getCompany()));
            stepAlarmList = stepAlarmQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }
        for(StepAlarm stepAlarm : stepAlarmList){
            if(StepAlarmSync.syncAlarm(context,stepAlarm)){
                //nothing more to do once synced
            }else{
                failureListener.addStepAlarmFailure(stepAlarm);
                success = false;
            }
        }
        return success;
    }


    /**
     * Sends dirty tracks of the company; TrackSync.sendTrack takes only the track, and each failed
     * track is recorded while the loop continues.
     */
    private boolean retryTracks(){
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Tracks));
        QueryBuilder<Track,?> trackQueryBuilder = databaseHelper.getTrackDao().queryBuilder();
        List<Track> tracks;
        boolean success = true;
        try{
            Where whereTracks = trackQueryBuilder.where();
            whereTracks.eq("dirty", SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));

            tracks = trackQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }
        for(Track track : tracks){
            if(TrackSync.sendTrack(track)){
                //nothing more to do once synced
            }else{
                failureListener.addTrackFailure(track);
                success = false;
            }
        }
        return success;
    }

    /**
     * Syncs dirty unassigned jobs of the company, which have no employee filter, through JobSync;
     * a false result records that job and the loop continues.
     */
    private boolean retryUnassignedJobs() {
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Jobs_Unassigned));
        /*UNASSIGNED JOBS*/
        QueryBuilder<UnassignedJob,?> unassignedJobQueryBuilder = databaseHelper.getUnassignedJobDao().queryBuilder();
        List<UnassignedJob> unassignedJobs;
        boolean success = true;
        try{
            Where unassignedJobWhere = unassignedJobQueryBuilder.where();
            unassignedJobWhere.eq("dirty",
                    SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id",
                            SelectArgUtils.objectSelectArg(employee.getCompany()));
            unassignedJobs = unassignedJobQueryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
            return false;
        }
        for(UnassignedJob unassignedJob : unassignedJobs){
            if(!JobSync.syncJob(context,unassignedJob)) {
                failureListener.addUnassignedJobFailure(unassignedJob);
                success = false;
            }
        }
        return success;

    }

    /**
     * Does no network work; it only recomputes the job's sync percentage with all three counts at
     * zero and broadcasts the update.
     */
    private void syncJob(Job job){
        updateSyncProgress(job,0,0,0);
    }

    /**
     * For a job in a final status the three counts are passed to updateSyncPercentage; otherwise
     * the no-argument form is used and the counts are ignored. Either way the job's ID goes out on
     * the jobs-updated action. Example: for a finished job, the workflow step calls this with
     * (1,0,0), so updateSyncPercentage(1,0,0) runs; after a successful send, syncJob calls it
     * again with (0,0,0).
     */
    private void updateSyncProgress(Job job, int workflowCount,
                                    int fileCount,
                                    int fieldCount){
        // A row with no job causes neither a progress update nor a broadcast.
        if(job != null){
            if(job.getJobStatus().isFinalStatus()){
                job.updateSyncPercentage(workflowCount, fileCount,fieldCount);
            }else{
                job.updateSyncPercentage();
            }
            MessageUtils.broadcastActionWithValue(context,
                    "com.garreno.teltalio.wakefulintents.jobswakefulsync.updated",
                    job.getID());
        }
    }

    /**
     * Pushes the first dirty asset of the company with this identifier. Every exception, from the
     * query or the push, goes to the listener and nothing is returned, so callers cannot tell
     * whether a push happened.
     */
    public void retryAssetByIdentifier(String assetIdentifier) {

        QueryBuilder<Asset, ?> assetQueryBuilder = databaseHelper.getAssetDao().queryBuilder();
        try {
            Where assetWhere = assetQueryBuilder.where();
            assetWhere.eq("is_dirty", SelectArgUtils.booleanSelectArg(true))
                    .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany().getID()))
                    .and().eq("identifier", SelectArgUtils.stringSelectArg(assetIdentifier));
            Asset asset = assetQueryBuilder.queryForFirst();
            AssetSync assetSync = new AssetSync(databaseHelper,employee);
            assetSync.pushAsset(asset);
        }catch (Exception e){
            failureListener.addException(e);
        }
    }

    /**
     * Runs assets, then asset fields, then asset triggers, recording codes 0, 1 and 2 for failed
     * steps; each step runs even if an earlier one failed.
     */
    public boolean retryAssetGroup(){
        boolean success = true;
        if(!this.retryAssets()){
            success = false;
            failureListener.addRetryFailure(0);
        }
        if(!this.retryAssetFields()){
            success = false;
            failureListener.addRetryFailure(1);
        }
        if(!this.retryAssetTriggers()) {
            success = false;
            failureListener.addRetryFailure(2);
        }
        return success;
    }

    /**
     * Runs the ten job-related steps in a fixed order, recording codes 3 to 12 for failed steps.
     * Offline jobs are created first, before updates, messages, workflow files, workflows, fields,
     * logs, alarms, unassigned jobs and job assets.
     */
    public boolean retryJobGroup(){
        boolean success = true;

        if(!this.retryOfflineJobs()){
            success = false;
            failureListener.addRetryFailure(3);
        }
        if(!this.retryJobs()){
            success = false;
            failureListener.addRetryFailure(4);
        }
        if(!this.retryJobStatusChangeMessages()) {
            success = false;
            failureListener.addRetryFailure(5);
        }
        if(!this.retryJobWorkflowFiles()) {
            success = false;
            failureListener.addRetryFailure(6);
        }
        if(!this.retryJobWorkflows()) {
            success = false;
            failureListener.addRetryFailure(7);
        }
        if(!this.retryJobFields()) {
            success = false;
            failureListener.addRetryFailure(8);
        }
        if(!this.retryJobStatusLogs()) {
            success = false;
            failureListener.addRetryFailure(9);
        }
        if(!this.retryAlarms()) {
            success = false;
            failureListener.addRetryFailure(10);
        }
        if(!this.retryUnassignedJobs()) {
            success = false;
            failureListener.addRetryFailure(11);
        }
        if(!this.retryJobAssets()) {
            success = false;
            failureListener.addRetryFailure(12);
        }

        // HTTP senders are replayed after every job step and never affect the returned value;
        // their errors only reach the listener.
        this.retryHttpSenders();
        try {
            // When the current employee's stored level is 1, the clean-up worker is queued after
            // the retries; an expired session skips this with only a printed stack trace, and the
            // method still returns the steps' result.
            if (AppPreferences.getEmployeeLevel(context,
                    AppPreferences.getCurrentEmployee(context)) == 1) {
                CleanUpTaskWorker.enqueue(context);
            }
        } catch (SessionExpiredException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Public entry point for a full pass; false means at least one step failed, with details
     * already passed to the listener.
     */
    public boolean retryAll(){
        return this.allRetriesSucceeded();
    }

    /**
     * Gets the HttpRequest client from Hilt, then replays each dirty stored sender of this
     * employee in this company. Query errors are reported to the listener, and nothing is
     * returned.
     */
    public void retryHttpSenders() {
        HttpClientProvider clientProvider =
                EntryPoints.get(context, HttpClientProvider.class);
        HttpRequest client = clientProvider.getClient();
        MessageUtils.broadcastActionWithData(context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(R.string.Retry_Http_Senders));

        QueryBuilder<HTTPSender, ?> queryBuilder = databaseHelper.getHttpSenderDao().queryBuilder();
        try {
            queryBuilder.where()
                    .eq("is_dirty", SelectArgUtils.booleanSelectArg(true))
                    .and()
                    .eq("company_id",
                            SelectArgUtils.objectSelectArg(employee.getCompany().getID()))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(employee.getID()));
            List<HTTPSender> httpSenders = queryBuilder.query();
            for(HTTPSender httpSender : httpSenders){
                // A fresh RequestSender is created per row, all sharing one client; the false
                // second argument is passed the same for every sender.
                new RequestSender(context, client)
                        .sendWithRetry(httpSender, false);
            }
        } catch (SQLException | IllegalStateException e) {
            failureListener.addException(e);
        }
    }

    /**
     * Accessor type handed to EntryPoints.get in retryHttpSenders so this class can pull the
     * HttpRequest client from Hilt's components.
     */
    public interface HttpClientProvider {
        HttpRequest getClient();
    }
}
