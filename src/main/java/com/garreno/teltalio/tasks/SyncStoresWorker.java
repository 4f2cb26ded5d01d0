/*
 * Worker that queues a one-time SyncAllIntentService job with sync type 17 and the SYNC action as
 * input data, and succeeds once that job is enqueued; the sync itself runs in that job.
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

public class SyncStoresWorker extends Worker {

    private Context context;


    public SyncStoresWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context=context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data.Builder builder = new Data.Builder();
        builder.putInt(SyncKeys.syncType, 17);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC");

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(SyncAllIntentService.class)
                .setInputData(builder.build())
                .build();

        // Unique name STORES with APPEND chains each new request after any pending STORES work
        // instead of replacing it, so queued requests run one after another in order.
        WorkManager.getInstance(context)
                .enqueueUniqueWork("STORES", ExistingWorkPolicy.APPEND, work);
        return Result.success();
    }
}
