/*
 * Broadcast receiver for job workflow alarms that acts only for a logged-in employee who owns the
 * job. A jobworkflow.alarm broadcast shows the step's message as a notification and schedules a
 * follow-up checkdone alarm through JobAlarmScheduler. A checkdone broadcast shows the alarm
 * message and saves a dirty StepAlarm for sync, unless a workflow in the watched range was already
 * done. Jobs of another employee, inactive jobs and database errors cancel the workflow's alarms
 * instead.
 */
package com.garreno.teltalio.timer;


import com.garreno.teltalio.utils.MessageUtils;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.utils.AppPreferences;

import app.data.store.DatabaseHelpers;
import app.job.intents.JobIntents;
import app.sync5.SyncScheduler;
import app.errors.SessionExpiredException;

import java.sql.SQLException;
import java.util.List;

import org.xml.sax.SAXException;

public class OnTimerAlarm extends BroadcastReceiver {
  private Context context;
  private JobAlarmScheduler alarmHelper;

  /**
   * Treats the alarm as answered if any workflow in the nest, from this one's position to the
   * stop-timer workflow's position inclusive (or to the end when there is none), was done at or
   * after the start time. E.g. start index 2, stop index 4: workflows 2, 3 and 4 are checked. A
   * start time that cannot be parsed counts as done, so no reminder is shown.
   */
  private boolean isAlreadyDone(JobWorkflow jobworkflow) {
    long workflowStart = 0;
    try {
      workflowStart = alarmHelper.getStartTime(jobworkflow.getActionValuesWithJobFields());
    } catch (SAXException e) {
      e.printStackTrace();
      return true;
    }
    List<JobWorkflow> nest = jobworkflow.getJob().getJobWorkflows(jobworkflow.getNetstedWorkflowID());
    int startIndex = jobworkflow.getJob().getPositionOfJobWorkflowWithinJobNestByJobWorkflow(jobworkflow);
    int stopIndex = nest.size();
    int counter = 0;
    JobWorkflow stopWorkflow = alarmHelper.findStopTimerWorkflow(jobworkflow);
    if (stopWorkflow != null) {
      stopIndex = stopWorkflow.getJob().getPositionOfJobWorkflowWithinJobNestByJobWorkflow(stopWorkflow);
    }
    for (JobWorkflow wf : nest) {

      if (counter >= startIndex && counter <= stopIndex) {
        if (wf.getDoneAt() >= workflowStart) {
          return true;
        }
      }
      counter++;
    }
    return false;
  }

  private PendingIntent buildContentIntent(JobWorkflow jobworkflow) {
    Intent intent = JobIntents.workflowJobIntent(jobworkflow);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    return pendingIntent;
  }

  private boolean isActiveStatus(JobWorkflow jobworkflow) {
    int status = jobworkflow.getJob().getJobStatus().getID();
    // Only job status ids 6, 5 and 1 count as active; any other status leads the callers to cancel
    // the workflow's alarms.
    if (status == 6 || status == 5 || status == 1) {
      return true;
    }
    return false;
  }

  @Override public void onReceive(Context context, Intent intent) {
    this.context = context;
    // Alarms that arrive after logout or with an expired session are dropped without cancelling
    // them.
    if (!AppPreferences.isLoggedIn(context)) {
      return;
    }
    Employee employee = null;
    try {
      employee = AppPreferences.getEmployee(context);
    } catch (SessionExpiredException e) {
      return;
    }
    alarmHelper = new JobAlarmScheduler(context);
    if (intent.getAction().compareTo("com.garreno.teltalio.timer.formfield.alarm") == 0) {

    }
    if (intent.getAction().compareTo("com.garreno.teltalio.timer.jobworkflow.checkdone") == 0) {

      JobWorkflow jobWorkflow = null;
      // The workflow id is the last path segment of the intent's data URI; a missing row ends
      // handling.
      int jobWorkflowid = (int) ContentUris.parseId(intent.getData());
      jobWorkflow = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao().queryForId(jobWorkflowid);
      if (jobWorkflow == null) {
        return;
      }
      try {
        String message = alarmHelper.getAlarmMessage(jobWorkflow.getActionValuesWithJobFields());
        Employee notificationEmployee = jobWorkflow.getJob().getEmployee();
        // The job's employee is refreshed from the database before its id is compared with the
        // signed-in employee.
        notificationEmployee.refresh();
        if (notificationEmployee.getID().equals(employee.getID()) && isActiveStatus(jobWorkflow)) {
          if (!isAlreadyDone(jobWorkflow)) {
            MessageUtils.showNotification(context, buildContentIntent(jobWorkflow), message, 1234);
            // The StepAlarm is marked dirty and saved before the step-alarm sync is enqueued.
            StepAlarm stepAlarm = StepAlarm.create(employee, jobWorkflow, message);
            stepAlarm.setDirty(true);
            stepAlarm.update();
            SyncScheduler.enqueueStepAlarmsSync(context);
          }
        } else {
          alarmHelper.cancelWorkflowAlarms(jobWorkflow);
        }
      } catch (SQLException e) {
        alarmHelper.cancelWorkflowAlarms(jobWorkflow);
      }
    }
    if (intent.getAction().compareTo("com.garreno.teltalio.timer.jobworkflow.alarm") == 0) {

      JobWorkflow jobWorkflow = null;
      int jobWorkflowid = (int) ContentUris.parseId(intent.getData());
      jobWorkflow = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao().queryForId(jobWorkflowid);
      if (jobWorkflow == null) {
        return;
      }
      try {

        Employee notificationEmployee = jobWorkflow.getJob().getEmployee();
        notificationEmployee.refresh();
        if (notificationEmployee.getID().equals(employee.getID()) && isActiveStatus(jobWorkflow)) {
          String message = alarmHelper.getMessage(jobWorkflow.getActionValuesWithJobFields());
          MessageUtils.showNotification(context, buildContentIntent(jobWorkflow), message, 1234);
          // After the reminder, a checkdone alarm is scheduled for the same workflow; that later
          // broadcast takes the branch above.
          alarmHelper.scheduleCheckDone(jobWorkflow);
        } else {
          alarmHelper.cancelWorkflowAlarms(jobWorkflow);
        }

      } catch (SQLException e) {
        alarmHelper.cancelWorkflowAlarms(jobWorkflow);
      }
    }
  }
}
