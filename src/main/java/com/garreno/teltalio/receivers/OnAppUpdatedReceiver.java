/*
 * Runs when this app's own package has been replaced by an update. It turns the welcome screens
 * back on for the stored employee, records when the update happened, queues an employee sync,
 * forces a logout with the login screen on top, and then rebuilds the asset replacement cache on a
 * separate thread. The logout and caching steps each catch their own exceptions, so a failure in
 * one does not stop the broadcast handling from reaching the next.
 */
package com.garreno.teltalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.jobservices.EmployeeSyncIntentService;
import com.garreno.teltalio.scripting.AssetReplacementCache;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Locale;

import app.errors.SessionExpiredException;

public class OnAppUpdatedReceiver extends BroadcastReceiver {
    public OnAppUpdatedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts that carry no action are ignored.
        if (action == null) {
            return;
        }

        //we have received an updated intent

        if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {

            //reset all welcome screens

            try {
                // If reading the employee id throws SessionExpiredException, both preference
                // writes in this block are skipped, including the update date.
                int employeeId = readStoredEmployeeId(context);

                // An id of 0 counts as no stored employee. The per-employee key is the id followed
                // by the welcome-screen key, so for example employee 12 gets its own flag.
                if (employeeId != 0) {
                    AppPreferences.saveBoolean(context, employeeId + AppPreferences.showWelcomeScreensKey, true);
                }

                //store the date of this update
                AppPreferences.update(context, AppPreferences.lastUpdatedDateKey, DateTimeUtils.formatCalendar(Calendar.getInstance(), Locale.UK));
            } catch (SessionExpiredException e) {
                e.printStackTrace();
            }

            //start an immediate background sync

            EmployeeSyncIntentService.startSync(context);

            try {
                // Clearing the shutdown-logout flag means the next boot is not treated as if a
                // shutdown logout had already happened.
                AppPreferences.setLoggedOut(context);
                AppPreferences.setShutdownLogout(context, false);
                Intent loginIntent = new Intent(context, Login.class);
                // A receiver context is not an activity, so NEW_TASK is needed to start Login;
                // CLEAR_TOP removes any activities above an existing Login.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loginIntent);
            } catch (Exception ex) {
            }

            try {
                AssetReplacementCache assetCache = new AssetReplacementCache(context);
                // The cache is built on the receiver's thread, but the full caching pass runs on a
                // plain thread so that onReceive returns without waiting for it.
                new Thread(() -> cacheAllAssets(assetCache)).start();
            } catch (Exception ex) {
            }
        }
    }

    private static void cacheAllAssets(AssetReplacementCache assetCache) {
        assetCache.cacheAllAssets();
    }

    /**
     * Declared to throw SessionExpiredException so that the caller's catch covers both preference
     * writes.
     */
    private int readStoredEmployeeId(Context context) throws SessionExpiredException {
        return AppPreferences.getEmployeeId(context);
    }
}
