/*
 * Pushes one locally changed job and its dirty child records to the server as a WorkManager job.
 * doWork loads the job named by job_id. It creates the job on the server if it was never synced
 * and pushes its changes otherwise, then syncs its dirty workflows, workflow files and job fields
 * in that order. The first failing item throws, which skips everything after it and fails the
 * work. After each item that syncs, the job's sync percentage is updated and a broadcast carries
 * the job ID.
 */
package com.garreno.teltalio.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.data.store.DatabaseHelpers;
import app.api.JobActions;
import app.api.JobFieldSync;
import app.api.JobWorkflowFileSync;
import app.api.JobWorkflowSync;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SyncJobWorker extends Worker {
    private Context context;

    public SyncJobWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Selects this job's fields that are flagged dirty. Each must sync before the next is tried,
     * and a false result throws and abandons the remaining fields.
     */
    private void syncJobFields(Job job) throws Exception {
        QueryBuilder<JobField, Integer> qb = DatabaseHelpers.getDefaultHelper()
                .getJobFieldDao().queryBuilder();
        qb.where().eq("job_id", SelectArgUtils.objectSelectArg(job.getID()))
                .and().
                eq("dirty", SelectArgUtils.booleanSelectArg(true));
        List<JobField> jobFields = qb.query();
        if (jobFields == null) return;
        for (JobField jobField : jobFields) {
            if (!JobFieldSync.syncJobField(context, jobField)) {
                throw new Exception("Job field sync failed.");
            }
            updateJobProgress(jobField.getJob());
        }
    }

    private void syncWorkflowFiles(Job job) throws Exception {
        QueryBuilder<JobWorkflowFile, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao().queryBuilder();
        // SQL errors from this query are printed and rethrown. A failed file sync still
        // throws and fails the work.
        try {
            qb.where().eq("job_id", SelectArgUtils.objectSelectArg(job.getID())).and()
                    .eq("dirty", SelectArgUtils.booleanSelectArg(true));
            List<JobWorkflowFile> workflowFiles = qb.query();
            if (workflowFiles == null) return;
            for (JobWorkflowFile workflowFile : workflowFiles) {
                if (!JobWorkflowFileSync.syncWorkflowFile(context, workflowFile)) {
                    throw new Exception("Workflow files sync failed.");
                }
                updateJobProgress(workflowFile.getJob());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Workflows follow the same pattern: query the job's dirty rows, sync them one at a time, and
     * stop at the first failure.
     */
    private void syncWorkflows(Job job) throws Exception {
        QueryBuilder<JobWorkflow, Integer> qb = DatabaseHelpers.getDefaultHelper()
                .getJobWorkflowDao().queryBuilder();
        qb.where().eq("job_id", SelectArgUtils.objectSelectArg(job.getID())).and()
                .eq("dirty", SelectArgUtils.booleanSelectArg(true));
        List<JobWorkflow> workflows = qb.query();
        if (workflows == null) return;
        for (JobWorkflow workflow : workflows) {
            if (!JobWorkflowSync.syncWorkflow(context, workflow)) {
                throw new Exception("Workflow sync failed.");
            }
            updateJobProgress(workflow.getJob());
        }
    }

    /**
     * Passes zeros for the completed, total and error counts; those counts only reach the job when
     * its status is final.
     */
    private void updateJobProgress(Job job) {
        updateProgress(job, 0, 0, 0);
    }

    private void updateProgress(Job job, int completedAmount,
                                int totalAmount,
                                int errors) {
        if (job != null) {
            // A job in a final status gets the explicit counts, and any other job uses the
            // no-argument update; the broadcast is sent in both cases.
            if (job.getJobStatus().isFinalStatus()) {
                job.updateSyncPercentage(completedAmount, totalAmount,
                        errors);
            } else {
                job.updateSyncPercentage();
            }
            // The broadcast carries the job ID as its value, so receivers can tell which job
            // changed.
            MessageUtils.broadcastActionWithValue(context,
                    "com.garreno.teltalio.wakefulintents.jobswakefulsync.updated", job.getID());

        }

    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        int jobId = input.getInt("job_id", -1);
        Job job = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(jobId);
        // A job ID with no stored row fails the work before any server call.
        if (job != null) {
            try {
                if (job.isSynced()) {
                    JobActions.pushJobChanges(job);
                } else {
                    JobActions.createJobOnServer(context, job);
                }
                syncWorkflows(job);
                syncWorkflowFiles(job);
                syncJobFields(job);
            } catch (Exception e) {
                return Result.failure();
            }
            // The input data is returned as the output, so work chained after this one receives
            // the same job_id.
            return Result.success(input);
        }
        return Result.failure();
    }
}
