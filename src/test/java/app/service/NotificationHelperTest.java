/*
 * Checks NotificationHelper against the test notification manager. createChannels registers the
 * important, basic and services channels with their importance. The two builders target the
 * matching channels. The foreground info for background work carries an ongoing notification on
 * the basic channel.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import androidx.work.ForegroundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationHelperTest {

    @Test
    public void createChannelsRegistersTheThreeChannelsTheBuildersUse() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        NotificationHelper.createChannels(context);

        NotificationChannel important = manager.getNotificationChannel("important");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, important.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("basic").getImportance());
        NotificationChannel services = manager.getNotificationChannel("services");
        assertEquals(NotificationManager.IMPORTANCE_LOW, services.getImportance());
        // The services channel also has no sound, beyond its low importance.
        assertNull(services.getSound());
        assertEquals("important", NotificationHelper.importantBuilder(context).build().getChannelId());
        assertEquals("basic", NotificationHelper.basicBuilder(context).build().getChannelId());
    }

    @Test
    public void foregroundInfoPostsAnOngoingNotificationApartFromTheServiceId() {
        Context context = RuntimeEnvironment.getApplication();

        ForegroundInfo info = NotificationHelper.createForegroundInfo(context, "Syncing");

        // The work's notification id 650 differs from getForegroundId's 649, so the two
        // notifications do not replace each other.
        assertEquals(650, info.getNotificationId());
        Notification notification = info.getNotification();
        assertNotNull(notification);
        assertEquals("basic", notification.getChannelId());
        // The mask isolates the ongoing flag from any other flags the builder set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(649, NotificationHelper.getForegroundId());
    }
}
