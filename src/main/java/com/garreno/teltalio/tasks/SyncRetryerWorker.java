/*
 * Background worker that does no syncing itself: it queues a one-time SyncAllIntentService job
 * whose input data carries sync type 6 and the SYNC action string, then reports success.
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

public class SyncRetryerWorker extends Worker {

    private Context context;


    public SyncRetryerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context=context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data.Builder builder = new Data.Builder();
        builder.putInt(SyncKeys.syncType, 6);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC");

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(SyncAllIntentService.class)
                .setInputData(builder.build())
                .build();

        // APPEND_OR_REPLACE puts this request behind any pending "sync_now_job_service" work, so repeated
        // retries run one after another instead of replacing each other.
        WorkManager.getInstance(context)
                .enqueueUniqueWork("sync_now_job_service", ExistingWorkPolicy.APPEND_OR_REPLACE, work);
        // Success means only that the follow-up job was queued; how the sync itself turns out
        // belongs to that job, not to this worker's result.
        return Result.success();
    }
}
