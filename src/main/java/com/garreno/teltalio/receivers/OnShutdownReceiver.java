/*
 * Logs the user out when the device shuts down and queues an employee sync. It then sets the
 * shutdown-logout flag, which OnBootReceiver reads to skip a second forced logout on the next
 * boot.
 */
package com.garreno.teltalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garreno.teltalio.jobservices.EmployeeSyncIntentService;
import com.garreno.teltalio.utils.AppPreferences;

import app.logging.DebugLog;

public class OnShutdownReceiver extends BroadcastReceiver {
    public OnShutdownReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        DebugLog.log("ANR", "Action " + action);
        if (action.equals(Intent.ACTION_SHUTDOWN)) {
            // The flag is cleared first and set again only after the logout and sync request, so
            // it reads true only once those steps have run.
            AppPreferences.setShutdownLogout(context, false);
            AppPreferences.setLoggedOut(context);
            EmployeeSyncIntentService.startSync(context);
            AppPreferences.setShutdownLogout(context, true);
        }
    }
}
