/*
 * Foreground service that shows a two-minute countdown notification and logs the user out when it
 * runs out. onCreate loads the current employee and goes foreground; each start command then
 * starts, snoozes or ends a NotificationCountdownTimer by intent action, and the timer's buttons
 * send those actions back to this service. Timer end, the re-enter button and a missing employee
 * all end in finishService.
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
import com.garreno.teltalio.utils.DateTimeUtils;

import app.errors.SessionExpiredException;

public class ChallengeTimerNotificationService extends Service implements TimerCallback {
  private Employee employee;
  private NotificationCountdownTimer timer;

  @Override public void onCreate() {
    super.onCreate();
    try {
      // If the session has expired, employee stays null, so every later start command clears the
      // login session and finishes instead of starting a timer.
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
    // Id 150 is also the id NotificationCountdownTimer posts and cancels, so its countdown
    // replaces this blank notification in place.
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
      // Snooze restarts from the employee's delay in seconds, e.g. a delay of 300 gives 300000 ms,
      // and passes false so the new notification has no delay button.
      timer = new NotificationCountdownTimer(this, 1000L * employee.get2FAChallengeDelay(), this, false,
          new Intent(ChallengeTimerNotificationService.this, ChallengeTimerNotificationService.class));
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
    return AppPreferences.getCurrentEmployee(ChallengeTimerNotificationService.this);
  }

  private void startTimer() {
    // A delay button is offered only when the employee's delay is positive; the first countdown is
    // always two minutes.
    timer = new NotificationCountdownTimer(this, DateTimeUtils.MILLIS_PER_MINUTE * 2L, this, employee.get2FAChallengeDelay() > 0 , new Intent(ChallengeTimerNotificationService.this, ChallengeTimerNotificationService.class) );
    timer.start();
  }

  private void finishService() {
    SessionManager.logout(this, true);
    if (employee != null) {
      Login.restartWithEmployee(this, employee);
    }
    stopForeground(true);
    stopSelf();
  }


  @Override public void onTimerStopped(int notification_id, String message) {
    finishService();
  }
}
