/*
 * Counts a fixed duration in one-second ticks and shows it in an ongoing notification as HH:mm:ss,
 * either as time elapsed or as time remaining. Tapping the notification opens the job, and up to
 * two buttons launch workflow intents. A TimerDetails record mirrors the timer for outside
 * readers. Both an explicit stop and natural expiry go through stopTimer, which sets finished,
 * cancels the countdown and the notification, and reports the notification id and the reason to
 * the TimerCallback.
 */
package com.garreno.teltalio.timer;



import app.service.NotificationHelper;
import app.pending.PendingIntentCompat;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;

import androidx.core.app.NotificationCompat;

import app.job.intents.JobIntents;

import com.garreno.teltalio.R;


import timers.TimerDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WorkflowNotificationTimer extends CountDownTimer
{
    private final Context context;
    private int notificationId;
    private final long durationMillis;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private final boolean countDown;
    private boolean finished = false;
    private final TimerCallback callback;
    private final TimerDetails state;
    /**
     * Milliseconds left at the latest tick; it starts at the full duration.
     */
    private long lastTick;

    public WorkflowNotificationTimer(Context context, int notificationId, String notificationTitle, long durationMillis, boolean countDown, String action1Caption, String action2Caption, String message, int returnWorkflowId, int triggerWorkflowId, int jobId, TimerCallback callback)
    {
        // Runs for durationMillis with a tick every 1000 ms.
        super(durationMillis, 1000);

        this.context = context;
        this.notificationId = notificationId;
        this.durationMillis = durationMillis;
        this.countDown = countDown;
        this.callback = callback;
        this.state = new TimerDetails(durationMillis, notificationTitle, notificationId, jobId, returnWorkflowId, triggerWorkflowId, message, countDown);
        lastTick = durationMillis;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The builder is created once and re-posted on every tick. setOnlyAlertOnce keeps the
        // per-second updates from alerting the user again.
        notificationBuilder = NotificationHelper.importantBuilder(context)
                .setSmallIcon(R.drawable.ic_logo_512)
                .setColor(Color.WHITE)
                .setContentTitle(notificationTitle)
                .setOngoing(true)
                .setOnlyAlertOnce(true);

        addNotificationActions(notificationId, action1Caption, action2Caption, returnWorkflowId, triggerWorkflowId, jobId);
    }

    private void addNotificationActions(int notificationId, String action1Caption, String action2Caption, int returnWorkflowId, int triggerWorkflowId, int jobId)
    {
        Context context = this.context;
        int flags = PendingIntentCompat.flagImmutable;

        //add content intent
        PendingIntent pendingJobIntent = PendingIntent.getActivity(context, jobId, JobIntents.jobIntentById(jobId), flags);
        // The job id is the request code, so each job gets its own content PendingIntent.
        notificationBuilder.setContentIntent(pendingJobIntent);

        // Actions are added only for a positive trigger workflow id and a non-empty caption.
        if (triggerWorkflowId > 0 && !"".equals(action1Caption))
        {
            int requestCode = (int) System.currentTimeMillis();
            // The last argument is 0 for the first button and 1 for the second, and is the only
            // thing that tells the two intents apart.
            Intent action1Intent = JobIntents.workflowIntent(notificationId, returnWorkflowId, triggerWorkflowId, 0);
            PendingIntent action1PendingIntent = PendingIntent.getActivity(context, requestCode, action1Intent, flags | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.addAction(0, action1Caption, action1PendingIntent);
        }

        if (triggerWorkflowId > 0 && !"".equals(action2Caption))
        {
            int requestCode = (int) System.currentTimeMillis();
            Intent action2Intent = JobIntents.workflowIntent(notificationId, returnWorkflowId, triggerWorkflowId, 1);
            PendingIntent action2PendingIntent = PendingIntent.getActivity(context, requestCode, action2Intent, flags | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.addAction(0, action2Caption, action2PendingIntent);
        }
    }

    /**
     * Does nothing once finished is set, so a late tick cannot bring back a notification that has
     * been cancelled.
     */
    private void updateNotification(int notificationId, String elapsed)
    {
        if (!finished)
        {
            notificationBuilder
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(elapsed))
                    .setContentText(elapsed);

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    public void stopTimer(String reason)
    {
        // Set before cancelling so a tick that is already queued cannot re-post the notification.
        // Cancelling the CountDownTimer stops its later ticks and onFinish.
        finished = true;
        cancel();
        // Removes the notification before reporting, and the notification id doubles as the timer
        // id in the callback.
        notificationManager.cancel(notificationId);
        callback.onTimerStopped(notificationId, reason);
    }

    public TimerDetails getState()
    {
        return state;
    }

    @Override
    public void onFinish()
    {
        // finished is set here as well as in stopTimer. onFinish reports the reason "timer ended".
        finished = true;
        stopTimer("timer ended");
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        if (!finished)
        {
            lastTick = millisUntilFinished;
            // With a 60000 ms duration and 45000 ms left, counting up gives 15000, shown as
            // 00:00:15, and counting down gives 45000, shown as 00:00:45.
            long tick = !countDown ? durationMillis - millisUntilFinished : millisUntilFinished;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US); //HH instead of hh
            // Formatting in UTC shows the millisecond count as a plain duration with no local
            // offset, and HH uses the 0–23 range, so durations of 24 hours or more wrap back to
            // 00.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String elapsed = simpleDateFormat.format(new Date(tick));
            updateNotification(notificationId, elapsed);
            // The state is marked "running" on every tick, and only while the timer is not
            // finished.
            state.setState("running");
        }
    }
}
