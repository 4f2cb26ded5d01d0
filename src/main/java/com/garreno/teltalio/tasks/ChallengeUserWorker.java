package com.garreno.teltalio.tasks;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garreno.teltalio.timer.ChallengeTimerNotificationService;
import com.garreno.teltalio.utils.AppPreferences;

/**
 * Runs when the logged-in employee's second factor is due again (SyncScheduler.scheduleChallenge):
 * starts the countdown that logs the employee out unless they validate it in time.
 */
public class ChallengeUserWorker extends Worker {

    public ChallengeUserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (AppPreferences.isLoggedIn(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, ChallengeTimerNotificationService.class));
        }
        return Result.success();
    }
}
