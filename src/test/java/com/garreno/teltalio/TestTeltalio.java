package com.garreno.teltalio;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;

import androidx.core.app.JobIntentService;
import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app's Application for the tests (robolectric.properties): ORMLite keeps its open helper in a
 * static field, and Robolectric closes each test's database after the test, so the helper is
 * dropped after each test and the next test's app opens its own database again. Likewise the
 * lifecycle library keeps the first Application's AndroidViewModelFactory in a static field, which
 * would hand a later test's AndroidViewModels the earlier test's Application (its preferences), and
 * JobIntentService keeps each service's job enqueuer, over the first test's JobScheduler.
 * The app keeps its storage paths in static fields (app.forms.StoragePaths), as a device's external
 * storage stays put; Robolectric gives each test new storage, so the tests share one for the run.
 * Robolectric starts a screen that the manifest doesn't declare unless told to check, so each test
 * checks, and a start that would end the app on a device fails the test. Its device then holds no
 * other app, so the screens of the device's own apps that the jobs hand over to stand in its
 * package manager, as on a phone.
 */
public class TestTeltalio extends Teltalio implements TestLifecycleApplication {

    private static final Path EXTERNAL_STORAGE = externalStorage();

    /**
     * The device's screens that the jobs start: package (or the component that the app names,
     * "package/class"), action, and the data scheme, type ("image/*") or category that the intent
     * carries.
     */
    private static final String[][] DEVICE_SCREENS = {
            {"org.robolectric.permissioncontroller", "android.content.pm.action.REQUEST_PERMISSIONS", null},
            {"com.android.settings", Settings.ACTION_LOCATION_SOURCE_SETTINGS, null},
            {"com.android.server.telecom", Intent.ACTION_CALL, "tel"},
            {"com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE, null},
            {"com.android.camera", MediaStore.ACTION_VIDEO_CAPTURE, null},
            {"com.android.soundrecorder", MediaStore.Audio.Media.RECORD_SOUND_ACTION, null},
            {"com.google.zxing.client.android", "com.google.zxing.client.android.SCAN", null},
            {"android", Intent.ACTION_CHOOSER, null},
            {"com.android.settings", Settings.ACTION_SETTINGS, null},
            {"com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package"},
            {"com.android.settings", Settings.ACTION_WIFI_SETTINGS, null},
            {"com.android.settings", BluetoothAdapter.ACTION_REQUEST_ENABLE, null},
            {"com.android.settings", BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, null},
            {"com.android.launcher3", Intent.ACTION_MAIN, Intent.CATEGORY_HOME},
            {"com.android.browser", Intent.ACTION_VIEW, "https"},
            {"com.android.browser", Intent.ACTION_VIEW, "http"},
            {"com.android.dialer", Intent.ACTION_VIEW, "tel"},
            {"com.android.dialer", Intent.ACTION_DIAL, "tel"},
            {"com.android.messaging", Intent.ACTION_VIEW, "sms"},
            {"com.android.messaging", Intent.ACTION_SENDTO, "smsto"},
            {"com.android.email", Intent.ACTION_VIEW, "mailto"},
            {"com.android.documentsui", Intent.ACTION_VIEW, "*/*"},
            {"com.google.android.apps.maps/com.google.android.maps.MapsActivity", Intent.ACTION_VIEW, "http"},
            {"com.google.android.googlequicksearchbox", RecognizerIntent.ACTION_RECOGNIZE_SPEECH, null},
    };

    private static Path externalStorage() {
        try {
            return Files.createTempDirectory("external-storage");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public TestTeltalio() {
        ShadowEnvironment.setExternalStoragePublicDirectory(EXTERNAL_STORAGE);
    }

    /** Drops a helper that a thread of the previous test, outliving it, opened again over that test's database. */
    @Override
    public void beforeTest(Method method) {
        OpenHelperManager.setHelper(null);
        Shadows.shadowOf(this).checkActivities(true);
        ShadowPackageManager device = Shadows.shadowOf(getPackageManager());
        for (String[] screen : DEVICE_SCREENS) {
            ComponentName name = screen[0].contains("/") ? ComponentName.unflattenFromString(screen[0]) : new ComponentName(screen[0], screen[1]);
            boolean typed = screen[2] != null && screen[2].contains("/");
            boolean category = screen[2] != null && screen[2].startsWith("android.intent.category.");
            IntentFilter filter = typed ? IntentFilter.create(screen[1], screen[2]) : new IntentFilter(screen[1]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (category) filter.addCategory(screen[2]);
            else if (screen[2] != null && !typed) filter.addDataScheme(screen[2]);
            device.addActivityIfNotPresent(name);
            device.addIntentFilterForActivity(name, filter);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        OpenHelperManager.setHelper(null);
        OpenHelperManager.setOpenHelperClass(null);
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
            factory.setAccessible(true);
            factory.set(null, null);
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
