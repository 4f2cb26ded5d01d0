/*
 * Checks SettingsStore's defaults and persistence. Permission flags read as granted until set
 * false, and values written through one instance are seen by a new one on the same context. clear
 * restores the defaults for every instance, and the GPS interval is returned in milliseconds.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The employee configuration the home menu, the drawer and the portal read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsStoreTest {

    @Test
    public void permissionsDefaultToGrantedUntilTheConfigurationSaysOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsStore store = new SettingsStore(context);
        assertTrue(store.canViewPortal());
        assertFalse(store.isContextMenuDisabled());

        store.setBoolean("can_view_portal", false);
        store.setString("mobile_portal_url", "http://127.0.0.1:1/portal");
        // A second instance reads what the first wrote, so the values live in storage, not in the
        // instance.
        SettingsStore reread = new SettingsStore(context);
        assertFalse(reread.canViewPortal());
        assertEquals(View.GONE, reread.toVisibility(reread.canViewPortal()));
        assertEquals("http://127.0.0.1:1/portal", reread.getMobilePortalUrl());

        reread.clear();
        // Clearing through reread is seen through store, the older instance.
        assertTrue(store.canViewPortal());
        assertEquals(View.VISIBLE, store.toVisibility(store.canViewCrm()));
    }

    @Test
    public void theGpsIntervalIsStoredInMilliseconds() {
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        // With nothing stored, the interval reads as 300000 milliseconds, five minutes.
        assertEquals(300000, store.getGpsTimeIntervalSecs());

        store.setInt("gps_time_interval_secs", 60);
        // 60 stored seconds read back as 60000 milliseconds.
        assertEquals(60000, store.getGpsTimeIntervalSecs());
    }
}
