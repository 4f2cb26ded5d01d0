/*
 * CountDownTimer that shows its remaining time in an ongoing notification with id 150, ticking
 * once a second, and reports the end to a TimerCallback. The constructor builds the notification
 * once with a re-enter action and, if asked, a delay action, both sending the given service intent
 * back with action finish or delay. The finished flag stops notification updates once finish has
 * run.
 */
package com.garreno.teltalio.timer;


import app.pending.PendingIntentCompat;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;

import androidx.core.app.NotificationCompat;

import app.service.NotificationHelper;


import com.garreno.teltalio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationCountdownTimer extends CountDownTimer {

  private final NotificationManager notificationManager;
  private final NotificationCompat.Builder builder;
  private final TimerCallback listener;
  private boolean finished = false;

  public NotificationCountdownTimer(Context context, long millisInFuture, TimerCallback listener, boolean showDelayButton, Intent intent) {
    super(millisInFuture, 1000);
    this.listener = listener;
    notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    builder = NotificationHelper.importantBuilder(context)
        .setSmallIcon(R.drawable.ic_logo_512)
        .setColor(Color.WHITE)
        .setOnlyAlertOnce(true)
        .setContentTitle(context.getString(R.string.authentication_required))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.reenter_credentails_message)))
        .setContentText(context.getString(R.string.reenter_credentails_message))
        .setOngoing(true);
    if (showDelayButton) {
      intent.setAction("delay");
      PendingIntent delayPendingIntent = PendingIntent.getService(context, 0,
          intent,
          PendingIntentCompat.flagImmutable);
      builder.addAction(0, context.getString(R.string.delay), delayPendingIntent);
    }

    // The caller's intent object is changed in place here, so after construction its action is
    // finish.
    intent.setAction("finish");
    PendingIntent donePendingIntent = PendingIntent.getService(context, 2,
        intent,
        PendingIntentCompat.flagImmutable);
    builder.addAction(0, context.getString(R.string.re_enter), donePendingIntent);
  }

  private void updateNotification(String contentText) {
    if (! finished) {
      builder.setContentText(contentText);
      notificationManager.notify(150, builder.build());
    }
  }

  /**
   * Can be called directly or through onFinish; it stops ticking, removes notification 150 and
   * then tells the listener, which in the services shown ends the service.
   */
  public void finish(String message) {
    finished = true;
    cancel();
    notificationManager.cancel(150);
    listener.onTimerStopped(150, message);
  }

  @Override public void onFinish() {
    finished = true;
    finish("timer ended");
  }


  @  Override
  public void onTick(long millisUntilFinished) {
    if (! finished) {
      // Formatting the remaining millis as a UTC time gives a countdown clock, e.g. 125000 ms
      // shows 00:02:05; values of 24 hours or more wrap around.
      SimpleDateFormat text = new SimpleDateFormat("HH:mm:ss", Locale.US);
      text.setTimeZone(TimeZone.getTimeZone("UTC"));
      updateNotification(text.format(new Date(millisUntilFinished)));
    }
  }
}
