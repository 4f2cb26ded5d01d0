/*
 * Builds the foreground service notification and posts one-off important alerts.
 * buildServiceNotification records its text in a shared static field, which
 * getLastNotificationText hands back later. It switches the icon and actions on whether
 * ValviRoAlarmManager reports a running alarm. A logout action and a MainActivity tap target are
 * then added in both cases. showImportantNotification posts straight to the NotificationManager,
 * but only while the user is logged in.
 */
package com.garreno.teltalio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.navigation.NavDeepLinkBuilder;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.garreno.teltalio.valviro.ValviRoAlarmManager;
import com.garreno.teltalio.valviro.amberalert.CountdownActivity;


import app.alarm.AlarmProfile;
import app.data.store.DatabaseHelpers;

/**
 * Builds and manages notification
 */
public abstract class NotificationHelper {

    /**
     * Overwritten on every buildServiceNotification call and null until the first one; it is a
     * plain static with no synchronisation.
     */
    private static String lastNotificationText;

    public static Notification buildServiceNotification(Context context, String text) {
        // Stored before anything is built, so the getter reflects the latest requested text even
        // if building fails later.
        lastNotificationText = text;

        // All three getActivity calls share request code 0 but target different activities, so
        // they stay separate PendingIntents. FLAG_UPDATE_CURRENT refreshes an existing match
        // instead of creating a new one.
        PendingIntent serviceIntent = PendingIntent.getActivity(context,
                0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent logoutButton = PendingIntent.getActivity(context, 0,
                new Intent(context, LogoutActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent alarmButton = PendingIntent.getActivity(context, 0,
                new Intent(context, CountdownActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Deep link that opens MainActivity directly on the location settings fragment of its
        // navigation graph.
        PendingIntent settingsIntent = new NavDeepLinkBuilder(context)
                .setGraph(R.navigation.main_act_nav_graph)
                .setDestination(R.id.settingsLocationFragment)
                .setComponentName(MainActivity.class)
                .createPendingIntent();

        // Uses the "services" channel.
        NotificationCompat.Builder builder = app.service.NotificationHelper.builder(context, "services");

        builder.setContentText(text);
        // Default icon, replaced below while an alarm is running.
        builder.setSmallIcon(R.drawable.ic_logo_512_green_24dp);

        if (ValviRoAlarmManager.isRunning(context)) {
            builder.setSmallIcon(R.drawable.valviro_icon);
            // The alarm button appears only when a type 3 profile exists and it has a distribution
            // list; a null at either step leaves the button out.
            AlarmProfile alarmProfile = AlarmProfile.forType(3);
            ValviRoDistributionList distributionList = null;
            if (alarmProfile != null) distributionList = alarmProfile.getDistributionList(DatabaseHelpers.getDefaultHelper());
            if (distributionList != null) builder.addAction(R.drawable.ic_alarm_white_24dp, context.getString(R.string.alarm), alarmButton);
        } else {
            // Only when no alarm is running does the notification get a settings action.
            builder.addAction(R.drawable.ic_cog_white_24dp, context.getString(R.string.settings), settingsIntent)
                    .setContentIntent(settingsIntent)
                    .setContentTitle(context.getString(R.string.services_running))
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis());
        }
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // Runs in both branches, and its content intent is set after the else branch, so tapping
        // the notification opens MainActivity either way.
        builder.addAction(R.drawable.ic_sign_out_alt_white_24dp, context.getString(R.string.logout_menu_button), logoutButton)
                .setContentIntent(serviceIntent)
                .setContentTitle(context.getString(R.string.services_running))
                .setOngoing(true)
                .setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder.build();
    }

    public static int getServiceNotificationId() {
        return 649;
    }

    public static String getLastNotificationText() {
        // Returns null if no service notification has been built yet.
        return lastNotificationText;
    }

    public static void showImportantNotification(Context context, PendingIntent intent, String message, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "important");
        builder.setSmallIcon(R.drawable.ic_logo_512_green_24dp)
                .setCategory("event")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setColor(Color.WHITE);
        builder.setContentText(message);
        builder.setTicker(message);

        // When the user is logged out or no manager is available, the notification is dropped
        // silently.
        if (notificationManager != null && AppPreferences.isLoggedIn(context)) {
            Notification notification = builder.build();
            // Reusing the same notificationId replaces any notification already shown with that
            // id.
            notificationManager.notify(notificationId, notification);
        }
    }

}
