package com.garreno.teltalio.jobservices;

import android.content.Intent;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import app.api.StoreStashSync;
import app.sync6.ApiRequestBuilder;

/**
 * Refreshes the store stashes of the current employee's company for a script, and answers its
 * "stash_receiver" with 0 when the sync succeeded, 1 when it failed.
 */
public class StoreStashSyncIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("stash_receiver");
        Employee employee = AppPreferences.getCurrentEmployee(getApplicationContext());
        boolean synced = employee != null
                && StoreStashSync.syncStoreStashes(getApplicationContext(), new ApiRequestBuilder(), employee);
        if (resultReceiver != null) {
            resultReceiver.send(synced ? 0 : 1, null);
        }
    }
}
