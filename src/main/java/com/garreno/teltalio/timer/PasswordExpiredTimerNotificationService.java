/*
 * Foreground service that shows a four-hour countdown notification and, when it ends, logs the
 * user out and sends them to the login screen. onCreate loads the current employee and goes
 * foreground; each start command starts, snoozes or ends a NotificationCountdownTimer by intent
 * action, and the timer's buttons send those actions back to this service. Timer end, the re-enter
 * button and a missing employee all end in finishService.
 */
package com.garreno.teltalio.timer;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

import app.api.SessionManager;

import app.service.NotificationHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.concurrent.TimeUnit;

import app.errors.SessionExpiredException;

public class PasswordExpiredTimerNotificationService extends Service implements TimerCallback {
  private NotificationCountdownTimer timer;
  private Employee employee;

  @Override public void onCreate() {
    super.onCreate();
    try {
      // With an expired session employee stays null, so each start command clears the login
      // session and finishes instead of starting a timer.
      this.employee = loadEmployee();
    } catch (SessionExpiredException e) {
      e.printStackTrace();
    }
    Notification notification =
        NotificationHelper.basicBuilder(getApplicationContext())
            .setSmallIcon(R.drawable.ic_logo_512)
            .setColor(Color.WHITE)
            .setContentTitle("")
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .build();
    // Shares id 150 with NotificationCountdownTimer, whose countdown then replaces this blank
    // notification.
    startForeground(150, notification);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (timer != null) {
      timer.cancel();
    }
  }


  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      if (this.employee != null) {
        if ("delay".equals(intent.getAction())) {
          snoozeTimer();
        } else if ("finish".equals(intent.getAction())) {
          dismissTimer();
        } else {
          startTimer();
        }
      } else {
        AppPreferences.clearLoginSession(this);
        finishService();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  private void snoozeTimer() {
    if (timer != null) {
      timer.cancel();
      Intent intent = new Intent(PasswordExpiredTimerNotificationService.this, PasswordExpiredTimerNotificationService.class);
      // Snoozing gives a fresh eight-hour countdown without a delay button, so the snoozed
      // notification offers only re-enter.
      timer = new NotificationCountdownTimer(this, TimeUnit.HOURS.toMillis(8), this, false, intent);
      timer.start();
    }
  }

  private void dismissTimer() {
    if (timer != null) {
      timer.cancel();
      finishService();
    }
  }

  @Override public IBinder onBind(Intent intent) {
    // We don't provide binding, so return null
    return null;
  }

  private Employee loadEmployee() throws SessionExpiredException {
    return AppPreferences.getCurrentEmployee(PasswordExpiredTimerNotificationService.this);
  }

  private void startTimer() {
    Intent intent = new Intent(PasswordExpiredTimerNotificationService.this, PasswordExpiredTimerNotificationService.class);
    timer = new NotificationCountdownTimer(this, TimeUnit.HOURS.toMillis(4), this, true, intent);
    timer.start();
  }



  private void finishService() {
    SessionManager.logout(this, true);
    if (employee != null) {
      // Login opens only when an employee was loaded; logout and stopping the service happen
      // either way.
      Login.startLogin(this);
    }
    stopForeground(true);
    stopSelf();
  }


  @Override public void onTimerStopped(int notification_id, String message) {
    finishService();
  }
}
