/*
 * Pushes locally changed job data to the server for the employee captured at construction.
 * syncJobs is the main path: it loads the employee's dirty jobs and, for each one, creates the job
 * on the server when it has no server ID and pushes its changes. It then syncs status messages,
 * status logs, workflows, fields, workflow files and asset uploads, in that order. syncWorkflows
 * and syncWorkflowFilesAll work across all jobs and first write workflow values and files onto the
 * job's asset; syncJobFieldsAll covers fields. Most steps re-check that the same employee is still
 * logged in, and query and sync failures go to the shared SyncFailures instance.
 */
package jobsync;

import android.content.Context;
import android.net.Uri;

import app.api.JobActions;
import app.api.JobFieldSync;
import app.api.JobStatusLogSync;
import app.api.JobStatusMessageSync;
import app.api.JobWorkflowFileSync;
import app.api.JobWorkflowSync;

import app.data.store.DatabaseHelpers;

import app.errors.CodedException;
import app.errors.InvalidJsonException;
import app.errors.SessionExpiredException;
import app.errors.SyncFailures;

import app.jobs.contract.JobWorkflowContract;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobStatusChangeMessage;
import com.garreno.teltalio.models.JobStatusLog;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.tasks.CleanUpTaskWorker;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import app.logging.DebugLog;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

public class JobSyncService {
    private final Context context;
    private final DatabaseHelper databaseHelper;
    /**
     * Captured once at construction. isLoggedInEmployee compares its ID with the current login,
     * and every query filters on this employee or its company.
     */
    private final Employee employee;

    /**
     * Shared singleton that collects query exceptions and per-record sync failures; this class
     * only adds to it.
     */
    private final SyncFailures syncManager;

    public JobSyncService(Context context) {
        this.context = context;
        employee = AppPreferences.getCurrentEmployee(this.context);
        syncManager = SyncFailures.getInstance();
        databaseHelper = DatabaseHelpers.getHelperForContext(this.context);
    }

    // True while the employee this service was created for is still the logged-in one.
    private boolean isLoggedInEmployee() {
        // Called before nearly every step rather than once, so a logout or a switch to another
        // employee partway through a sync stops the remaining work.
        return AppPreferences.isLoggedIn(context) && this.employee.getID() == AppPreferences.getEmployeeId(context);
    }

    /**
     * Counts one item in the third (fields) progress slot before the upload. A success then
     * refreshes and broadcasts progress, and a failure is recorded. Used by syncJobFieldsAll.
     */
    private void syncJobField(JobField jobField) {
        updateJobProgress(jobField.getJob(), 0, 0, 1);
        if (JobFieldSync.syncJobField(context, jobField)) {
            updateJobSync(jobField.getJob());
        } else {
            syncManager.addJobFieldFailure(jobField);
        }
    }

    private void syncJobFields(Job job) {
        List<JobField> jobFields;
        QueryBuilder<JobField, Integer> queryBuilder = this.databaseHelper.getJobFieldDao().queryBuilder();

        try {
            // Selects this job's dirty fields in the employee's company for this employee. A query
            // failure is recorded and leaves the list null, so no field is synced.
            queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("job_id", SelectArgUtils.objectSelectArg(job)).and().eq("dont_by", SelectArgUtils.objectSelectArg(employee));
            jobFields = queryBuilder.query();
        } catch (SQLException | IllegalStateException exception) {
            this.syncManager.addException(exception);

            jobFields = null;
        }
        if (jobFields != null) {
            for (JobField jobField : jobFields) {
                if (isLoggedInEmployee()) {
                    updateJobProgress(jobField.getJob(), 0, 0, 1);
                    if (JobFieldSync.syncJobField(context, jobField)) {
                        updateJobSync(jobField.getJob());
                    } else {
                        syncManager.addJobFieldFailure(jobField);
                    }
                } else {
                    // Leaves the whole loop at the first failed login check, so the remaining
                    // fields stay unsynced.
                    return;
                }
            }
        }
    }

    private void syncJob(Job job) {
        try {
            // Reloads the job from the database so the server ID and fields used below are
            // current. A refresh failure is only printed, and the in-memory copy is used.
            job.refresh();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        // A job with server ID 0 is created on the server before its changes are pushed. A
        // creation error is recorded as a job failure, but the steps below still run.
        if (isLoggedInEmployee() && job.getServerID().intValue() == 0) {
            try {
                JobActions.createJobOnServer(this.context, job);
            } catch (InvalidJsonException | CodedException | JSONException | SQLException exception) {
                syncManager.addJobFailure(job);
            }
        }
        // pushJobChanges is attempted only while the employee is logged in. Its failure is
        // recorded; in every other case the job's sync progress is refreshed and broadcast.
        if (isLoggedInEmployee() && !JobActions.pushJobChanges(job)) {
            syncManager.addJobFailure(job);
        } else {
            updateJobSync(job);
        }

        // Each child step has its own login check, so a logout partway through skips every later
        // step: status messages, status logs, workflows, fields, workflow files, then asset
        // uploads.
        if (isLoggedInEmployee()) {
            syncJobStatusMessages(job);
        }
        if (isLoggedInEmployee()) {
            syncJobStatusLogs(job);
        }
        if (isLoggedInEmployee()) {
            syncJobWorkflows(job);
        }
        if (isLoggedInEmployee()) {
            syncJobFields(job);
        }
        if (isLoggedInEmployee()) {
            syncJobWorkflowFiles(job);
        }
        if (isLoggedInEmployee()) {
            try {
                JobActions.uploadJobAssets(this.context, job);
                updateJobSync(job);
            } catch (CodedException | SQLException exception) {
                syncManager.addJobFailure(job);
            }
        }

        // Runs for every job, whatever the login state. When the clear-down setting for the
        // current employee equals 1, the cleanup worker is enqueued; a session-expired error is
        // only printed.
        try {
            if (AppPreferences.getClearDownSetting(context, AppPreferences.getCurrentEmployee(context)) == 1) {
                CleanUpTaskWorker.enqueue(context);
            }
        } catch (SessionExpiredException exception) {
            exception.printStackTrace();
        }
    }

    private void syncJobStatusLogs(Job job) {
        List<JobStatusLog> jobStatusLogs;
        QueryBuilder<JobStatusLog, Integer> queryBuilder = this.databaseHelper.getJobStatusLogDao().queryBuilder();

        try {
            // Selects this job's dirty status logs done by this employee. Unlike the other per-job
            // steps, the loop below has no per-item login check and does not touch job progress.
            queryBuilder.where().eq("is_dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("job_id", SelectArgUtils.objectSelectArg(job)).and().eq("done_by", SelectArgUtils.objectSelectArg(employee)).and().eq("is_dirty", SelectArgUtils.booleanSelectArg(true));
            jobStatusLogs = queryBuilder.query();
        } catch (SQLException | IllegalStateException exception) {
            syncManager.addException(exception);

            jobStatusLogs = null;
        }
        if (jobStatusLogs != null) {
            for (JobStatusLog jobStatusLog : jobStatusLogs) {
                boolean success = JobStatusLogSync.syncJobStatusLog(context, jobStatusLog);
                if (!success) {
                    syncManager.addJobStatusLogFailure(jobStatusLog);
                }
            }
        }
    }

    /**
     * Called from syncJob. Each file counts in the second progress slot before upload, then a
     * success refreshes progress and a failure is recorded. There is no per-item login check, and
     * nothing is saved onto the asset here, unlike syncWorkflowFile.
     */
    private void syncJobWorkflowFiles(Job job) {
        List<JobWorkflowFile> jobWorkflowFiles;
        QueryBuilder<JobWorkflowFile, Integer> queryBuilder = this.databaseHelper.getJobWorkflowFileDao().queryBuilder();

        try {
            queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("job_id", SelectArgUtils.objectSelectArg(job)).and().eq("dont_by", SelectArgUtils.objectSelectArg(employee));
            jobWorkflowFiles = queryBuilder.query();
        } catch (SQLException | IllegalStateException exception) {
            syncManager.addException(exception);

            jobWorkflowFiles = null;
        }
        if (jobWorkflowFiles != null) {
            for (JobWorkflowFile jobWorkflowFile : jobWorkflowFiles) {
                updateJobProgress(jobWorkflowFile.getJob(), 0, 1, 0);
                if (JobWorkflowFileSync.syncWorkflowFile(this.context, jobWorkflowFile)) {
                    updateJobSync(jobWorkflowFile.getJob());
                } else {
                    syncManager.addJobWorkflowFileFailure(jobWorkflowFile);
                }
            }
        }
    }

    /**
     * Selects this job's dirty messages in the employee's company created by this employee, and
     * records each one that fails to sync. Job progress is not updated.
     */
    private void syncJobStatusMessages(Job job) {
        List<JobStatusChangeMessage> jobStatusChangeMessages;
        QueryBuilder<JobStatusChangeMessage, Integer> queryBuilder = this.databaseHelper.getJobStatusChangeMessageDao().queryBuilder();

        try {
            queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("job_id", SelectArgUtils.objectSelectArg(job)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("created_by_id", SelectArgUtils.objectSelectArg(employee));
            jobStatusChangeMessages = queryBuilder.query();
        } catch (SQLException | IllegalStateException exception) {
            syncManager.addException(exception);

            jobStatusChangeMessages = null;
        }
        if (jobStatusChangeMessages != null) {
            for (JobStatusChangeMessage jobStatusChangeMessage : jobStatusChangeMessages) {
                boolean success = JobStatusMessageSync.syncStatusMessage(context, jobStatusChangeMessage);
                if (!success) {
                    syncManager.addStatusChangeFailure(jobStatusChangeMessage);
                }
            }
        }
    }

    /**
     * Saves the file onto the referenced asset field first, even for a job with server ID 0. The
     * upload and progress update happen only when the job's server ID is non-zero. The job is not
     * refreshed from the database beforehand.
     */
    private void syncWorkflowFile(JobWorkflowFile jobWorkflowFile) {
        JobWorkflow jobWorkflow = jobWorkflowFile.getJobWorkflow();
        Job job = jobWorkflow.getJob();
        saveWorkflowFile(job, jobWorkflowFile, jobWorkflow);
        if (job.getServerID().intValue() != 0) {
            updateJobProgress(jobWorkflowFile.getJob(), 0, 1, 0);
            if (JobWorkflowFileSync.syncWorkflowFile(this.context, jobWorkflowFile)) {
                updateJobSync(jobWorkflowFile.getJob());
            } else {
                syncManager.addJobWorkflowFileFailure(jobWorkflowFile);
            }
        }
    }

    /**
     * Called from syncJob. Uploads this job's dirty workflows without the asset updates that
     * syncWorkflow performs. Each workflow counts in the first progress slot, and the continue
     * skips the failure record after a success.
     */
    private void syncJobWorkflows(Job job) {
        List<JobWorkflow> jobWorkflows;
        QueryBuilder<JobWorkflow, Integer> queryBuilder = this.databaseHelper.getJobWorkflowDao().queryBuilder();

        try {
            queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("job_id", SelectArgUtils.objectSelectArg(job)).and().eq("dont_by", SelectArgUtils.objectSelectArg(employee));
            jobWorkflows = queryBuilder.query();
        } catch (SQLException | IllegalStateException exception) {
            syncManager.addException(exception);

            jobWorkflows = null;
        }
        if (jobWorkflows != null) {
            for (JobWorkflow jobWorkflow : jobWorkflows) {
                updateJobProgress(jobWorkflow.getJob(), 1, 0, 0);
                if (JobWorkflowSync.syncWorkflow(this.context, jobWorkflow)) {
                    updateJobSync(jobWorkflow.getJob());
                    continue;
                }
                this.syncManager.addJobWorkflowFailure(jobWorkflow);
            }
        }
    }

    private void syncWorkflow(JobWorkflow jobWorkflow) {
        Job job = jobWorkflow.getJob();
        try {
            // Refreshing makes the server ID check below use the stored value rather than the copy
            // attached to the workflow; a refresh error is only printed.
            job.refresh();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        // Workflows of jobs with server ID 0 are skipped entirely, asset updates included.
        if (job.getServerID().intValue() != 0) {
            updateJobProgress(jobWorkflow.getJob(), 1, 0, 0);

            // Asset values are written locally before the upload, so they stay applied even if the
            // workflow upload then fails.
            syncWorkflowAsset(job, jobWorkflow);
            if (JobWorkflowSync.syncWorkflow(this.context, jobWorkflow)) {
                DebugLog.info("FJD.JobService", "jobworkflow id " + jobWorkflow.getID() + " synced");
                // Notifies observers of the workflow content URI, so anything watching workflows
                // is told to reload.
                this.context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
                updateJobSync(jobWorkflow.getJob());
            } else {
                this.syncManager.addJobWorkflowFailure(jobWorkflow);
            }
        }
    }

    /**
     * Copies the workflow's entered value onto the address field named by getReferencedField, then
     * saves the address and attaches it to the asset. An unrecognised field name changes no
     * address value, but the address is still marked dirty, stamped and saved.
     */
    private void applyAddressTemplate(Job job, JobWorkflow jobWorkflow, Asset asset) {
        Address templateWorkflowAssetReferenceAddress = jobWorkflow.getTemplateWorkflowAssetReferenceAddress();
        if (templateWorkflowAssetReferenceAddress != null) {
            String field = jobWorkflow.getTemplateWorkflowAssetReference().getReferencedField();
            if ("addresslatlng".equals(field)) {
                try {
                    // The value holds latitude and longitude separated by one space; for example,
                    // "51.5 -0.12" sets lat 51.5 and lng -0.12. Both parts are parsed before
                    // either setter runs, so a missing part or a non-number leaves both unchanged.
                    String[] latLng = jobWorkflow.getActionValueEntered().split(" ");
                    Double lat = Double.parseDouble(latLng[0]);
                    Double lng = Double.parseDouble(latLng[1]);

                    templateWorkflowAssetReferenceAddress.setLat(lat);
                    templateWorkflowAssetReferenceAddress.setLng(lng);
                } catch (Exception ignore) {
                }
            }
            else if ("addressline1".equals(field)) {
                templateWorkflowAssetReferenceAddress.setAddressLine1(jobWorkflow.getActionValueEntered());
            }
            else if ("addressline2".equals(field)) {
                templateWorkflowAssetReferenceAddress.setAddressLine2(jobWorkflow.getActionValueEntered());
            }
            else if ("addressline3".equals(field)) {
                templateWorkflowAssetReferenceAddress.setAddressLine3(jobWorkflow.getActionValueEntered());
            }
            else if ("addresscity".equals(field)) {
                templateWorkflowAssetReferenceAddress.setCity(jobWorkflow.getActionValueEntered());
            }
            else if ("addresspostalcode".equals(field)) {
                templateWorkflowAssetReferenceAddress.setPostalCode(jobWorkflow.getActionValueEntered());
            }

            // updatedOn takes the current time here, whereas the asset field and trigger updates
            // take the workflow's done-at time.
            templateWorkflowAssetReferenceAddress.setDirty(true);
            templateWorkflowAssetReferenceAddress.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
            templateWorkflowAssetReferenceAddress.setCompany(job.getCompany());

            // Saved through the default helper, not this service's databaseHelper field.
            DatabaseHelpers.getDefaultHelper().getAddressRuntimeDao().createOrUpdate(templateWorkflowAssetReferenceAddress);

            asset.setAddress(templateWorkflowAssetReferenceAddress);
            asset.setIsDirty(true);
            try {
                // Asset update errors are only printed, so the address saved above remains even if
                // this update fails.
                asset.update(jobWorkflow.getDoneBy());
            } catch (RuntimeException | SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Parses the entered value with pattern yyyy-MM-dd HH:mm. A parse failure throws before any
     * setter runs, leaving the trigger unchanged. Otherwise the trigger is marked dirty, stamped
     * with the workflow's done-at time and saved as the employee who did the workflow.
     */
    private void applyAssignedDateTime(JobWorkflow jobWorkflow) {
        AssetTrigger templateWorkflowAssetReferenceAssetTrigger = jobWorkflow.getTemplateWorkflowAssetReferenceAssetTrigger();
        if (templateWorkflowAssetReferenceAssetTrigger != null) {
            try {
                templateWorkflowAssetReferenceAssetTrigger.setAssignedDateTime(DateTimeUtils.parseTimestampWithFormat(jobWorkflow.getActionValueEntered(), "yyyy-MM-dd HH:mm"));
                templateWorkflowAssetReferenceAssetTrigger.setIsDirty(true);
                templateWorkflowAssetReferenceAssetTrigger.setUpdatedOn(jobWorkflow.getDoneAt());
                templateWorkflowAssetReferenceAssetTrigger.update(jobWorkflow.getDoneBy());
            } catch (ParseException exception) {
                exception.printStackTrace();
            } catch (RuntimeException | SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Passes zeros, so the job's progress is recalculated and broadcast without counting new work.
     */
    private void updateJobSync(Job job) {
        updateJobProgress(job, 0, 0, 0);
    }

    /**
     * Null jobs are ignored. For a job in a final status, the three counts go to
     * updateSyncPercentage; judging by the callers, the first counts workflows, the second
     * workflow files and the third fields. Other jobs use the no-argument form, so the counts are
     * dropped. In both cases the job ID is broadcast with the updated action.
     */
    private void updateJobProgress(Job job, int workCompleted, int iCompletedWorkflows, int iCompletedFields) {
        if (job != null) {
            if (job.getJobStatus().isFinalStatus()) {
                job.updateSyncPercentage(workCompleted, iCompletedWorkflows, iCompletedFields);
            } else {
                job.updateSyncPercentage();
            }

            MessageUtils.broadcastActionWithValue(this.context, "com.garreno.teltalio.wakefulintents.jobswakefulsync.updated", job.getID());
        }
    }

    /**
     * Does nothing for a job without an asset. Otherwise it applies field value, trigger date and
     * time, then address, and each of those returns early when the workflow lacks its reference.
     */
    private void syncWorkflowAsset(Job job, JobWorkflow jobWorkflow) {
        Asset asset = job.getAsset();

        if (asset != null) {
            applyActionValue(jobWorkflow);
            applyAssignedDateTime(jobWorkflow);
            applyAddressTemplate(job, jobWorkflow, asset);
        }
    }

    /**
     * Needs both a job asset and a referenced asset field. The file's stored path is parsed as a
     * Uri and passed on with the entered value and the employee who did the workflow.
     */
    private void saveWorkflowFile(Job job, JobWorkflowFile jobWorkflowFile, JobWorkflow jobWorkflow) {
        if (job.getAsset() != null) {
            AssetField templateWorkflowAssetReferenceAssetField = jobWorkflow.getTemplateWorkflowAssetReferenceAssetField();
            if (templateWorkflowAssetReferenceAssetField != null) {
                templateWorkflowAssetReferenceAssetField.saveAssetFieldFile(jobWorkflow.getDoneBy(), Uri.parse(jobWorkflowFile.getPath()), jobWorkflow.getActionValueEntered());
            }
        }
    }

    /**
     * Fields whose action is showtext keep their value. Other fields take the entered value, are
     * marked dirty, are stamped with the done-at time and are saved; save errors are only printed.
     */
    private void applyActionValue(JobWorkflow jobWorkflow) {
        AssetField templateWorkflowAssetReferenceAssetField = jobWorkflow.getTemplateWorkflowAssetReferenceAssetField();
        if (templateWorkflowAssetReferenceAssetField != null && !"showtext".equals(templateWorkflowAssetReferenceAssetField.getAction())) {
            templateWorkflowAssetReferenceAssetField.setActionValueEntered(jobWorkflow.getActionValueEntered());
            templateWorkflowAssetReferenceAssetField.setIsDirty(true);
            templateWorkflowAssetReferenceAssetField.setUpdatedOn(jobWorkflow.getDoneAt());
            try {
                templateWorkflowAssetReferenceAssetField.update(jobWorkflow.getDoneBy());
            } catch (RuntimeException | SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Unlike syncJobFields, this selects dirty fields of every job in the employee's company. A
     * logout partway through skips the remaining fields but does not leave the loop.
     */
    public void syncJobFieldsAll() {
        if (isLoggedInEmployee()) {
            List<JobField> jobFields;
            QueryBuilder<JobField, Integer> queryBuilder = this.databaseHelper.getJobFieldDao().queryBuilder();

            try {
                queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("dont_by", SelectArgUtils.objectSelectArg(employee));
                jobFields = queryBuilder.query();
            } catch (SQLException | IllegalStateException exception) {
                syncManager.addException(exception);

                jobFields = null;
            }

            if (jobFields != null) {
                for (JobField jobField : jobFields) {
                    if (isLoggedInEmployee()) {
                        syncJobField(jobField);
                    }
                }
            }
        }
    }

    /**
     * Loads every dirty job in the employee's company whose employee_id is this employee, and runs
     * syncJob on each one. A query error is recorded and leaves jobs null, so nothing runs.
     */
    public void syncJobs() {
        if (isLoggedInEmployee()) {
            List<Job> jobs = null;

            QueryBuilder<Job, Integer> queryBuilder = this.databaseHelper.getJobDao().queryBuilder();

            try {
                queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("employee_id", SelectArgUtils.objectSelectArg(employee));
                jobs = queryBuilder.query();
            } catch (SQLException | IllegalStateException exception) {
                syncManager.addException(exception);
            }

            if (jobs != null) {
                for (Job job : jobs) {
                    syncJob(job);
                }
            }
        }
    }

    /**
     * Covers dirty workflow files across all jobs, sending each through syncWorkflowFile so its
     * asset copy is saved before any upload.
     */
    public void syncWorkflowFilesAll() {
        if (isLoggedInEmployee()) {
            List<JobWorkflowFile> jobWorkflowFiles;
            QueryBuilder<JobWorkflowFile, Integer> queryBuilder = this.databaseHelper.getJobWorkflowFileDao().queryBuilder();

            try {
                queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("dont_by", SelectArgUtils.objectSelectArg(employee));
                jobWorkflowFiles = queryBuilder.query();
            } catch (SQLException | IllegalStateException exception) {
                syncManager.addException(exception);

                jobWorkflowFiles = null;
            }
            if (jobWorkflowFiles != null) {
                for (JobWorkflowFile jobWorkflowFile : jobWorkflowFiles) {
                    if (isLoggedInEmployee()) {
                        syncWorkflowFile(jobWorkflowFile);
                    }
                }
            }
        }
    }

    /**
     * Covers dirty workflows across all jobs through syncWorkflow, which refreshes each job and
     * updates its asset before uploading.
     */
    public void syncWorkflows() {
        List<JobWorkflow> jobWorkflows;
        if (isLoggedInEmployee()) {
            QueryBuilder<JobWorkflow, Integer> queryBuilder = this.databaseHelper.getJobWorkflowDao().queryBuilder();

            try {
                queryBuilder.where().eq("dirty", SelectArgUtils.booleanSelectArg(true)).and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany())).and().eq("dont_by", SelectArgUtils.objectSelectArg(employee));
                jobWorkflows = queryBuilder.query();
            } catch (SQLException | IllegalStateException exception) {
                syncManager.addException(exception);

                jobWorkflows = null;
            }
            if (jobWorkflows != null) {
                for (JobWorkflow jobWorkflow : jobWorkflows) {
                    if (isLoggedInEmployee()) {
                        syncWorkflow(jobWorkflow);
                    }
                }
            }
        }
    }

}
