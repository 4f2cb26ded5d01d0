/*
 * Schedules and cancels AlarmManager broadcasts to OnTimerAlarm for job workflow steps, reading
 * the timing settings from each step's action-values XML. An alarm is identified by its action
 * string plus the step's URI, so cancelling rebuilds an intent with the same action and data to
 * match the PendingIntent that was scheduled. Repeating alarms fire every "frequency" seconds, and
 * one-shot check-done alarms fire after "alarm_period" seconds. Lookup helpers pair a stop timer
 * with its start timer by comparing the "starttimerid" value against template workflow ids.
 */
package com.garreno.teltalio.timer;


import app.pending.PendingIntentCompat;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import app.workflow.WorkflowStep;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.XmlElement;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.xml.sax.SAXException;


public class JobAlarmScheduler
{
    private Context context;
    private AlarmManager alarmManager;

    public JobAlarmScheduler(Context context)
    {
        this.context = context;
        alarmManager  = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * PendingIntent matching uses the component, action, data and request code 0, not the flags,
     * so this finds an alarm set by either scheduling method and removes it.
     */
    private void cancelAlarm(String action, Uri uri)
    {
        Intent intent = new Intent(context, OnTimerAlarm.class);
        intent.setAction(action);
        intent.setData(uri);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntentCompat.flagImmutable | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(sender);
    }

    /**
     * Converts "alarm_period" from seconds to milliseconds. When it equals the frequency, it is
     * cut by 3000 ms; for example, a period of 60 and a frequency of 60 give 60000, which becomes
     * 57000. Non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    private int getAlarmPeriodMillis(String actionValues) throws SAXException
    {
        XmlElement root = new XmlElement(actionValues);
        int alarmPeriodInSeconds = Integer.valueOf(root.findChild("alarm_period").getText());
        int alarmPeriodInMillis = toMillis(alarmPeriodInSeconds);

        // Parses the XML a second time, inside getFrequencyMillis.
        int frequency = getFrequencyMillis(actionValues);

        if (alarmPeriodInMillis == frequency)
            alarmPeriodInMillis -= 3000; //three seconds shorter than the frequency

        return alarmPeriodInMillis;
    }

    private int getFrequencyMillis(String actionValues) throws SAXException
    {
        XmlElement root = new XmlElement(actionValues);
        int frequency = Integer.valueOf(root.findChild("frequency").getText());
        return toMillis(frequency);
    }

    /**
     * Returns 0 when parsing fails or the element is absent, so the callers' comparisons then
     * match only a template id of 0.
     */
    private int getStartTimerId(String actionValues)
    {
        try
        {
            XmlElement root = new XmlElement(actionValues);
            int startTimerId = Integer.valueOf(root.findChild("starttimerid").getText());
            return startTimerId;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Integer division truncates, so 1500 ms becomes 1 second.
     */
    private int toSeconds(int millis)
    {
        return millis/1000;
    }

    /**
     * The result fits in an int only for up to 2147483 seconds; larger inputs wrap around.
     */
    private int toMillis(int seconds)
    {
        return seconds * 1000;
    }

    private void scheduleOneShotAlarm(int delayMilliSecs, String action, Uri uri)
    {
        Intent intent = new Intent(context, OnTimerAlarm.class);
        intent.setAction(action);
        intent.setData(uri);
        // Any earlier alarm for the same PendingIntent is cancelled first. The trigger is measured
        // on elapsedRealtime with wakeup, so it counts time spent asleep and ignores changes to
        // the wall clock.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntentCompat.flagImmutable);
        alarmManager.cancel(sender);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMilliSecs, sender);
    }

    private void scheduleRepeatingAlarm(int delayMilliSecs, String action, Uri uri)
    {
        Intent intent = new Intent(context, OnTimerAlarm.class);
        intent.setAction(action);
        intent.setData(uri);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntentCompat.flagImmutable | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(sender);
        // The first firing comes after one delay, and each later firing comes after the same delay
        // again.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+delayMilliSecs, delayMilliSecs, sender);
    }

    /**
     * Cancels the alarms of every completed start-timer step. If the query throws, the exception
     * is swallowed, startTimers stays null and nothing is cancelled.
     */
    public void cancelStartTimerAlarms(DatabaseHelper helper)
    {
        List<JobWorkflow> startTimers = null;
        QueryBuilder<JobWorkflow, Integer> qb = helper.getJobWorkflowDao().queryBuilder();

        try
        {
            // Builds done = true AND (action = starttimer OR action = starttimercheckin): or(2)
            // joins the last two clauses, then and(2) joins the done clause with that OR.
            qb.where().eq("done", SelectArgUtils.booleanSelectArg(true))
            .eq("action", SelectArgUtils.stringSelectArg("starttimer"))
            .eq("action", SelectArgUtils.stringSelectArg("starttimercheckin")).or(2).and(2);
            startTimers = qb.query();
        }
        catch (SQLException | IllegalStateException e)
        {
        }

        if (startTimers != null)
        {
            for (JobWorkflow jobWorkflow : startTimers)
                cancelWorkflowAlarms(jobWorkflow);
        }
    }

    /**
     * Returns "" when parsing throws SAXException or reading the element causes a
     * NullPointerException.
     */
    String getAlarmMessage(String actionValues)
    {
        try
        {
            XmlElement root = new XmlElement(actionValues);
            return root.findChild("alarm_message").getText();
        }
        catch (SAXException | NullPointerException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the current epoch seconds minus the alarm period. With a period of 60 and a
     * frequency of 60, the period is 57000 ms, which is 57 seconds, so the result is now minus 57.
     */
    long getStartTime(String actionValues) throws SAXException
    {
        int millis = getAlarmPeriodMillis(actionValues);
        int seconds = toSeconds(millis);
        return DateTimeUtils.nowEpochSeconds()-seconds;
    }

    String getMessage(String actionValues)
    {
        try
        {
            XmlElement root = new XmlElement(actionValues);
            String message = root.findChild("message").getText();
            return message;
        }
        catch (SAXException | NullPointerException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns false on any exception, such as unparsable XML or a non-numeric period. No alarm is
     * set in that case.
     */
    boolean scheduleCheckDone(JobWorkflow jobWorkflow)
    {
        try
        {
            int delay = getAlarmPeriodMillis(jobWorkflow.getActionValuesWithJobFields());

            Uri uri = jobWorkflow.toUri();

            scheduleOneShotAlarm(delay, "com.garreno.teltalio.timer.jobworkflow.checkdone", uri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns false when the frequency can't be read; otherwise it replaces any existing repeating
     * alarm for this step's URI.
     */
    public boolean scheduleAlarm(WorkflowStep workflow)
    {
        try
        {
            int delayMillis = getFrequencyMillis(workflow.getActionValuesWithJobFields());
            Uri uri = workflow.toUri();
            scheduleRepeatingAlarm(delayMillis, "com.garreno.teltalio.timer.jobworkflow.alarm", uri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns the first "stoptimer" step of the same job whose starttimerid equals this start
     * timer's template id, or null if there is none. The compareTo test is an exact,
     * case-sensitive match.
     */
    JobWorkflow findStopTimerWorkflow(JobWorkflow startTimer)
    {
        int startTimerTemplateId = startTimer.getTemplateWorkflowId();

        for (JobWorkflow workflow : startTimer.getJob().getJobWorkflows())
        {
            if (workflow.getAction().compareTo("stoptimer") == 0
                    && getStartTimerId(workflow.getActionValuesWithJobFields()) == startTimerTemplateId)
                return workflow;
        }

        return null;
    }

    /**
     * Clears both alarm kinds for the step's URI, whether or not either one is set.
     */
    public void cancelWorkflowAlarms(JobWorkflow workflow)
    {
        Uri uri = workflow.toUri();
        cancelAlarm("com.garreno.teltalio.timer.jobworkflow.alarm", uri);
        cancelAlarm("com.garreno.teltalio.timer.jobworkflow.checkdone", uri);
    }

    /**
     * Returns the first job workflow whose template id equals the stop timer's starttimerid,
     * without checking that step's action, or null if none matches.
     */
    public JobWorkflow findTemplateWorkflow(WorkflowStep stopTimerJobWorkflow, Job job)
    {
        String actionValues =stopTimerJobWorkflow.getActionValuesWithJobFields();
        int startTimerTemplateId = getStartTimerId(actionValues);

        for (JobWorkflow jobWorkflow : job.getJobWorkflows())
        {
            int nextStartTimerTemplateId = jobWorkflow.getTemplateWorkflowId();

            if (nextStartTimerTemplateId == startTimerTemplateId)
                return jobWorkflow;
        }

        return null;
    }

}
