package com.garreno.teltalio.tasks;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.timer.PasswordExpiredTimerNotificationService;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.concurrent.TimeUnit;

/**
 * The password check and the password expiry warning (SyncScheduler): when the logged-in employee's
 * password expires within the warning time, starts the countdown that asks for a new one.
 */
public class PasswordExpiryWorker extends Worker {
    /** How long before the expiry the warning starts, as SessionManager schedules it. */
    static final long WARNING_TIME = TimeUnit.HOURS.toMillis(8);

    public PasswordExpiryWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!AppPreferences.isLoggedIn(context)) {
            return Result.success();
        }
        Employee employee = AppPreferences.getCurrentEmployee(context);
        if (employee != null && employee.isPasswordExpiryEnabled() && employee.getPasswordExpiresInMillis() <= WARNING_TIME) {
            ContextCompat.startForegroundService(context, new Intent(context, PasswordExpiredTimerNotificationService.class));
        }
        return Result.success();
    }
}
