/*
 * Foreground service that runs any number of workflow countdown timers at once, keyed by id in a
 * SparseArray. Each start command carries an action extra: start builds a
 * WorkflowNotificationTimer from the extras, stop and stop_all cancel timers, and
 * list_running_timers broadcasts every timer's state as JSON through LocalBroadcastManager. When a
 * timer stops, onTimerStopped writes its state as JSON into the matching job workflow's action
 * value, opens TimerEndActivity if it ended on its own, and removes it. The service leaves the
 * foreground and stops once no timers remain.
 */
package com.garreno.teltalio.timer;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import app.api.JobWorkflowSync;

import app.service.NotificationHelper;


import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.TimerEndActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.data.store.DatabaseHelpers;

import timers.TimerDetails;

import java.util.ArrayList;
import java.util.Calendar;

import app.errors.SessionExpiredException;

public class TimerNotificationService extends Service implements TimerCallback {
  /**
   * Maps timer id to WorkflowNotificationTimer; every read casts to that type, so only those
   * objects may be stored.
   */
  SparseArray timers = new SparseArray();
  private Gson gson;
  private LocalBroadcastManager broadcastManager;
  private Employee employee;

  @Override public void onCreate() {
    super.onCreate();
    this.gson = new Gson();
    try {
      this.employee = loadEmployee();
    } catch (SessionExpiredException e) {
      e.printStackTrace();
    }
    broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
  }

  @Override public void onDestroy() {
    super.onDestroy();
    this.cancelAllTimers(false);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action;
      Bundle extras = intent.getExtras();
      // Dispatch is on the action extra, not the intent's own action; an unknown value does
      // nothing but still runs the foreground check below.
      action = intent.getStringExtra("action");
      switch (action) {
        case "start":
          startTimer(intent);
          break;
        case "stop":
          if (extras != null) {
            cancelTimer(extras.getInt("notification_id", 0));
          }
          break;
        case "list_running_timers":
          listRunningTimers();
          break;
        case "stop_all":
          if (extras != null) {
            cancelAllTimers(extras.getBoolean("logged_out", false));
          }
          break;
      }
    }
    NotificationCompat.Builder builder =
        NotificationHelper.basicBuilder(getApplicationContext())
            .setSmallIcon(R.drawable.ic_logo_512)
            .setColor(Color.WHITE)
            .setContentTitle("TeltaLio Timers Running...")
            .setOnlyAlertOnce(true)
            .setOngoing(true);
    // Goes foreground with id 123 only while at least one timer is held, so a list or stop request
    // with no timers never shows this notification.
    if (timers.size() > 0) {
      startForeground(123, builder.build());
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public IBinder onBind(Intent intent) {
    // We don't provide binding, so return null
    return null;
  }

  private Employee loadEmployee() throws SessionExpiredException {
    return AppPreferences.getCurrentEmployee(TimerNotificationService.this);
  }

  /**
   * The id is the current epoch time in milliseconds cast to int, which keeps only the low 32
   * bits, so ids may be negative.
   */
  private int newTimerId() {
    final Calendar c = Calendar.getInstance();
    return (int) c.getTimeInMillis();
  };

  private void startTimer(Intent intent) {
    // Without extras the timer counts down 10 seconds under "TeltaLio Timer" with id 0.
    int milliseconds = 10000;
    boolean countDown = true;
    String title = "TeltaLio Timer";
    int id = 0;
    int returnWorkflow = 0;
    int triggerWorkflow = 0;
    int jobID = 0;
    String button1 = "";
    String button2 = "";
    String buttonEndTime = "";

    Bundle extras = intent.getExtras();
    if (extras != null) {
      milliseconds = extras.getInt("millisecondsToCountDown", 10000);
      countDown = extras.getBoolean("countDown", true);
      title = extras.getString("notification_title", "TeltaLio Timer");
      id = newTimerId();
      button1 =  extras.getString("notification_button_label_1", "");
      button2 =  extras.getString("notification_button_label_2", "");
      buttonEndTime = extras.getString("notification_end_time_button_label", "");
      returnWorkflow = extras.getInt("notification_return_to_workflow");
      triggerWorkflow = extras.getInt("notification_trigger_workflow");
      jobID =  extras.getInt("notification_job_id",0);
    }
    WorkflowNotificationTimer timer = new WorkflowNotificationTimer(getApplicationContext(), id, title, milliseconds, countDown, button1, button2, buttonEndTime, returnWorkflow, triggerWorkflow, jobID, this);
    timer.start();
    // The timer is registered under its id so that stop, list and onTimerStopped can find it by
    // the id it reports.
    timers.append(id, timer);
  }

  private void listRunningTimers() {
    ArrayList<TimerDetails> list = new ArrayList<>();
    for (int i = 0; i < timers.size(); i++) {
      int key = timers.keyAt(i);
      WorkflowNotificationTimer timer = (WorkflowNotificationTimer) timers.get(key);
      list.add(timer.getState());
    }
    Intent intent = new Intent();
    intent.setAction("action_list_running_timers");
    intent.putExtra("list_running_timers", gson.toJson(list));
    broadcastManager.sendBroadcast(intent);
    // With no timers held, a list request stops the service after sending its answer.
    if (timers.size() == 0) {
      stopSelf();
    }
  }

  private void cancelTimer(int id) {
    WorkflowNotificationTimer timer = (WorkflowNotificationTimer) timers.get(id);
    if (timer != null) {
      timer.cancel();
      // cancel halts the CountDownTimer ticks before stopTimer is given the cancel message.
      timer.stopTimer("timer cancelled");
    }
  }

  private void cancelAllTimers(boolean loggingOut) {
    for (int i = 0; i < timers.size(); i++) {
      int key = timers.keyAt(i);
      WorkflowNotificationTimer timer = (WorkflowNotificationTimer) timers.get(key);
      if (timer != null) {
        timer.cancel();
        // The logged_out extra picks which of the two messages is passed to stopTimer.
        if (loggingOut) {
          timer.stopTimer("timer cancelled due to logout");
        } else {
          timer.stopTimer("timer cancelled");
        }

      }
    }
  }

  @Override public void onTimerStopped(int id, String message) {
    WorkflowNotificationTimer timer = (WorkflowNotificationTimer) timers.get(id);
    if (timer != null) {
      // The stop message overwrites the state's status before serialization, so the saved JSON
      // records why the timer stopped.
      TimerDetails state = timer.getState();
      state.setStatus(message);
      String json = gson.toJson(state);

      // update action value
      try {
        // The workflow is found by the state's workflow id; any exception here is printed and
        // skipped, so the timer is still removed below.
        QueryBuilder<JobWorkflow, Integer> queryBuilder = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao().queryBuilder();
        Where<JobWorkflow, Integer> where = queryBuilder.where();
        where.eq("_id", SelectArgUtils.intSelectArg(state.getWorkflowId()));
        JobWorkflow wf = queryBuilder.queryForFirst();
        // Without a loaded employee the action value is not written.
        if (this.employee != null) {
          JobWorkflowSync.enterActionValue(getApplicationContext(), wf, employee, json);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Only the status timer ended opens TimerEndActivity; the cancel messages above do not.
      if (state.getStatus().equals("timer ended")) {
        Intent intent = new Intent(getApplicationContext(), TimerEndActivity.class);
        intent.putExtra("timer_details", json);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
      }
    }
    // Removal and the stop check run even for an unknown id, so the service ends once its last
    // timer is gone.
    timers.remove(id);
    if (timers.size() == 0) {
      stopForeground(true);
      stopSelf();
    }
  }
}
