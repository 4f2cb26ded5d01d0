/*
 * Sets up three notification channels and builds notifications for them. createChannels registers
 * the channels keyed important, basic and services from API 26; builder and its two shortcuts
 * return NotificationCompat builders for a key; createForegroundInfo builds an ongoing
 * notification on the basic channel and wraps it for WorkManager foreground work. setNotification
 * keeps a notification in a static field, and getForegroundId returns the id NotificationService
 * cancels on destroy.
 */
package app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;

public abstract class NotificationHelper {

    private static Notification notification;

    public static void createChannels(@NonNull Context context) {
        // Create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High priority
            @SuppressLint("WrongConstant")
            NotificationChannel errorChannel = ChannelFactory.create("important", "Important Notifications", NotificationManager.IMPORTANCE_HIGH);

            // Customize the channel
            errorChannel.enableLights(true);
            errorChannel.enableVibration(true);
            errorChannel.setLightColor(Color.GREEN);
            errorChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Basic messages
            @SuppressLint("WrongConstant")
            NotificationChannel messagesChannel = ChannelFactory.create("basic", "Simple Notifications", NotificationManager.IMPORTANCE_LOW);

            // Customize the channel
            messagesChannel.enableLights(false);
            messagesChannel.enableVibration(false);
            messagesChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // A null sound turns sound off for this channel; the services channel below gets the
            // same settings.
            messagesChannel.setSound(null, null);

            // Background Service messages
            @SuppressLint("WrongConstant")
            NotificationChannel servicesChannel = ChannelFactory.create("services", "Services Notifications", NotificationManager.IMPORTANCE_LOW);

            // Customize the channel
            servicesChannel.enableLights(false);
            servicesChannel.enableVibration(false);
            servicesChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            servicesChannel.setSound(null, null);

            // Get the manager
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If no manager is returned, nothing is registered and the method returns without
            // error.
            if (manager != null) {
                // Register the notification channels
                manager.createNotificationChannel(errorChannel);
                manager.createNotificationChannel(messagesChannel);
                manager.createNotificationChannel(servicesChannel);
            }
        }
    }

    public static NotificationCompat.Builder builder(Context context, String channelKey) {
        return new NotificationCompat.Builder(context, channelKey);
    }

    /**
     * The key must match an id given in createChannels, since a builder only names a channel and
     * does not create one.
     */
    public static NotificationCompat.Builder importantBuilder(Context context) {
        return builder(context, "important");
    }

    public static NotificationCompat.Builder basicBuilder(Context context) {
        return builder(context, "basic");
    }

    public static void setNotification(Notification notification) {
        // Only one notification is kept; each call replaces the previous one.
        NotificationHelper.notification = notification;
    }

    public static int getForegroundId() {
        // NotificationService.onDestroy cancels this id, so a service must pass this same id to
        // startForegroundNotification for that cancel to hit its notification.
        return 649;
    }

    public static ForegroundInfo createForegroundInfo(@NonNull final Context context, String progress) {
        // setPriority(1) equals NotificationCompat.PRIORITY_HIGH, which only affects devices below
        // API 26; from 26 the basic channel's low importance applies, and that channel must
        // already be registered by createChannels.
        Notification statusNotification = new NotificationCompat.Builder(context, "basic")
                .setContentTitle(progress)
                .setSmallIcon(DrawableIds.ic_logo_512_green_24dp)
                .setOngoing(true)
                .setPriority(1)
                .build();
        // Work foreground notification id, distinct from the service foreground id
        final int id = 650;
        // From API 29 the foreground service type is passed, marking the work as data sync; older
        // versions take no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new ForegroundInfo(id, statusNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            return new ForegroundInfo(id, statusNotification);
        }
    }
}
