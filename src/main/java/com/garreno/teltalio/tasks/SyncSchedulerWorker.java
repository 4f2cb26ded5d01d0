/*
 * Worker that rebuilds the app's sync schedule by calling SyncScheduler.resetSchedule with its
 * context, then reports success.
 */
package com.garreno.teltalio.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garreno.teltalio.utils.AppPreferences;

import app.sync4.SyncScheduler;

public class SyncSchedulerWorker extends Worker {

    private Context context;

    public SyncSchedulerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // The preference key is the employee id followed by syncWifiOnlyKey, so each employee has
        // a separate Wi-Fi-only setting.
        String employeeId = String.valueOf(AppPreferences.getEmployeeId(context));
        AppPreferences.getBooleanPref(context, employeeId + AppPreferences.syncWifiOnlyKey, false);

        new SyncScheduler(context).resetSchedule();
        return Result.success();
    }

}
