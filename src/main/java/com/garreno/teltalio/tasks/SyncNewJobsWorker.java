/*
 * Queues a full job sync. It builds input for SyncAllIntentService with a sync type and a SYNC
 * action string, and enqueues it as unique work. It reports success straight away, without waiting
 * for that sync.
 */
package com.garreno.teltalio.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garreno.teltalio.jobservices.SyncAllIntentService;

import sync.SyncKeys;

public class SyncNewJobsWorker extends Worker {
    private Context context;

    public SyncNewJobsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data.Builder inputData = new Data.Builder();
        inputData.putInt(SyncKeys.syncType, 3);
        inputData.putString("action", "com.garreno.teltalio.jobservices.action.SYNC");
        // If earlier work under sync_now_job_service has failed or been cancelled,
        // APPEND_OR_REPLACE starts a fresh chain instead of appending to it.
        OneTimeWorkRequest worker =
                new OneTimeWorkRequest.Builder(SyncAllIntentService.class)
                        .setInputData(inputData.build())
                        .build();
        // APPEND_OR_REPLACE chains this request after any work pending under the same name, so repeated
        // requests run in turn instead of being dropped.
        WorkManager.getInstance(this.context).enqueueUniqueWork("sync_now_job_service", ExistingWorkPolicy.APPEND_OR_REPLACE, worker);
        // Success here only means the request was queued; the outcome of the sync belongs to the
        // enqueued work.
        return Result.success();
    }
}
