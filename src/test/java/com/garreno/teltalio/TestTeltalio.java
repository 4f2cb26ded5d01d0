package com.garreno.teltalio;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import androidx.core.app.JobIntentService;
import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's Application for the tests (robolectric.properties): ORMLite keeps its open helper in a
 * static field, and Robolectric closes each test's database after the test, so the helper is
 * dropped after each test and the next test's app opens its own database again. Likewise the
 * lifecycle library keeps the first Application's AndroidViewModelFactory in a static field, which
 * would hand a later test's AndroidViewModels the earlier test's Application (its preferences), and
 * JobIntentService keeps each service's job enqueuer, over the first test's JobScheduler.
 * The app keeps its storage paths in static fields (app.forms.StoragePaths), as a device's external
 * storage stays put; Robolectric gives each test new storage, so the tests share one for the run.
 */
public class TestTeltalio extends Teltalio implements TestLifecycleApplication {

    private static final Path EXTERNAL_STORAGE = externalStorage();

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
