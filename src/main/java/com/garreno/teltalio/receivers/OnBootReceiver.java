/*
 * Forces a logout after the device boots, but only if preferences still show a logged-in session
 * and the shutdown-logout flag is false. OnShutdownReceiver sets that flag to true only at the end
 * of its own logout. When the logout is needed, it resets the flag, queues an employee sync and
 * opens the login screen in a new task.
 */
package com.garreno.teltalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.jobservices.EmployeeSyncIntentService;
import com.garreno.teltalio.utils.AppPreferences;

import app.logging.DebugLog;

public class OnBootReceiver extends BroadcastReceiver {
    public OnBootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        // Every action that reaches this receiver is logged under the "ANR" tag, including actions
        // other than boot.
        DebugLog.log("ANR", "Action " + action);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // A flag still set from a completed shutdown logout skips this block, and the flag is
            // left as it is.
            if (AppPreferences.isLoggedIn(context) && !AppPreferences.isShutdownLogout(context)) {
                AppPreferences.setLoggedOut(context);
                AppPreferences.setShutdownLogout(context, false);
                EmployeeSyncIntentService.startSync(context);
                Intent loginIntent = new Intent(context, Login.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loginIntent);
            }
        }
    }
}
