package app.service;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The ongoing notification AlarmService shows while a lone-worker alarm counts down and sends its
 * alerts: shown with the alarm's name, its text updated each tick, hidden when the alarm stops.
 */
public class AlertNotifier {
    private static final int NOTIFICATION_ID = 651;
    private final Context context;
    private final NotificationManager manager;
    private NotificationCompat.Builder builder;

    public AlertNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(ChannelFactory.create("alarm", "Alarm", NotificationManager.IMPORTANCE_HIGH));
    }

    public void showNotification(String title) {
        builder = new NotificationCompat.Builder(context, "alarm")
                .setContentTitle(title)
                .setSmallIcon(DrawableIds.ic_logo_512_green_24dp)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void updateNotification(String text) {
        if (builder != null) {
            manager.notify(NOTIFICATION_ID, builder.setContentText(text).build());
        }
    }

    public void hideNotification() {
        manager.cancel(NOTIFICATION_ID);
    }
}
