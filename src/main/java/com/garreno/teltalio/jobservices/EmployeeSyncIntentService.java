/*
 * Queues work on a JobIntentService that, for the SYNC action, calls SessionManager.logout with
 * the application context and false. startSync builds and enqueues the intent.
 */
package com.garreno.teltalio.jobservices;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import app.api.SessionManager;
import app.sync5.SyncScheduler;

public class EmployeeSyncIntentService extends JobIntentService {
    // region constructor
    public EmployeeSyncIntentService() {
    }
    // endregion

    private void syncEmployees(Context context) {
        SessionManager.logout(context, false);
    }

    public static void startSync(Context context) {
        Intent intent = new Intent(context, EmployeeSyncIntentService.class);
        intent.setAction("com.garreno.teltalio.jobservices.action.SYNC");
        // JobIntentService needs the same job ID on every enqueue for this class, so EMPLOYEE_SERVICE_ID must
        // stay fixed.
        enqueueWork(context, EmployeeSyncIntentService.class, SyncScheduler.EMPLOYEE_SERVICE_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // startSync sets this same action string, and both must match or the work is dropped.
        // Intents with any other action are ignored.
        if ("com.garreno.teltalio.jobservices.action.SYNC".equals(intent.getAction())) {
            syncEmployees(getApplicationContext());
        }
    }
}
