/*
 * Base service that enters the foreground with a caller-supplied notification, records it in
 * NotificationHelper, and on destroy cancels the notification with NotificationHelper's fixed
 * foreground id.
 */
package app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public abstract class NotificationService extends Service {

    private NotificationManager notificationManager;

    public final void startForegroundNotification(@NonNull Intent intent,
                                                  int foregroundId,
                                                  @NonNull Notification notification) {
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.setNotification(notification);
        startForeground(foregroundId, notification);
    }

    @Override
    public void onDestroy() {
        // The manager is only set by startForegroundNotification, so a service destroyed without
        // calling it skips the cancel.
        if (notificationManager != null) {
            notificationManager.cancel(NotificationHelper.getForegroundId());
        }
        super.onDestroy();
    }
}
