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
import com.garreno.teltalio.valviro.ValviRoAlarmManager;
import com.garreno.teltalio.valviro.amberalert.CountdownActivity;

import java.util.List;

import app.alarm.AlarmProfile;
import notifications.NotificationBuilders;
import app.data.store.DatabaseHelpers;

/**
 * Builds and manages notification
 */
public abstract class NotificationHelper {

    /**
     * Null until the first build. Each build overwrites it, so it holds the text of the most
     * recent service notification.
     */
    private static String lastNotificationText;

    public static Notification buildServiceNotification(Context context, String text) {
        lastNotificationText = text;

        // All three activity PendingIntents use request code 0. Their target components differ, so
        // the system keeps them apart. FLAG_IMMUTABLE is required from API 31, and
        // FLAG_UPDATE_CURRENT refreshes an existing match.
        PendingIntent serviceIntent = PendingIntent.getActivity(context,
                0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent logoutButton = PendingIntent.getActivity(context, 0,
                new Intent(context, LogoutActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent alarmButton = PendingIntent.getActivity(context, 0,
                new Intent(context, CountdownActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent settingsIntent = new NavDeepLinkBuilder(context)
                .setGraph(R.navigation.main_act_nav_graph)
                .setDestination(R.id.settingsLocationFragment)
                .setComponentName(MainActivity.class)
                .createPendingIntent();

        NotificationCompat.Builder builder = NotificationBuilders.builder(context, "services");

        builder.B(text);
        builder.x(R.drawable.ic_logo_512_green_24dp);

        // In lone-worker mode the settings action is left out. The alarm action is added only when
        // a profile for type 3 exists and returns a distribution list.
        if (ValviRoAlarmManager.isRunning(context)) {
            builder.x(R.drawable.valviro_icon);
            AlarmProfile alarmProfile = AlarmProfile.forType(3);
            List<String> distributionList = null;
            if (alarmProfile != null) distributionList = alarmProfile.getDistributionList(DatabaseHelpers.getDefaultHelper());
            if (distributionList != null) builder.a(R.drawable.ic_alarm_white_24dp, context.getString(R.string.alarm), alarmButton);
        } else {
            builder.a(R.drawable.ic_cog_white_24dp, context.getString(R.string.settings), settingsIntent)
                    .j(settingsIntent)
                    .l(context.getString(R.string.services_running))
                    .t(true)
                    .E(System.currentTimeMillis());
        }
        builder.z(new NotificationCompat.BigTextStyle().h(text));

        builder.a(R.drawable.ic_sign_out_alt_white_24dp, context.getString(R.string.logout_menu_button), logoutButton)
                .j(serviceIntent)
                .l(context.getString(R.string.services_running))
                .t(true)
                .E(System.currentTimeMillis());
        builder.v(1);
        return builder.b();
    }

    /**
     * Fixed value, so every caller refers to the same service notification.
     */
    public static int getServiceNotificationId() {
        return 649;
    }

    public static String getLastNotificationText() {
        return lastNotificationText;
    }

    public static void showImportantNotification(Context context, PendingIntent intent, String message, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26 and later the "important" channel has to exist before notify is called, or the
        // system discards the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "important");
        builder.x(R.drawable.ic_logo_512_green_24dp)
                .g("event")
                .D(1)
                .l(context.getString(R.string.app_name))
                .E(System.currentTimeMillis())
                .j(intent)
                .f(true)
                .m(Color.WHITE);
        builder.B(message);
        builder.k(message);

        // Nothing is posted when the manager is unavailable or the user is logged out. The message
        // is dropped, not queued.
        if (notificationManager != null && AppPreferences.isLoggedIn(context)) {
            Notification notification = builder.b();
            notificationManager.notify(notificationId, notification);
        }
    }

}
