package com.garreno.teltalio;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app's Application for the tests (robolectric.properties): ORMLite keeps its open helper in a
 * static field, and Robolectric closes each test's database after the test, so the helper is
 * dropped after each test and the next test's app opens its own database again. Likewise the
 * lifecycle library keeps the first Application's AndroidViewModelFactory in a static field, which
 * would hand a later test's AndroidViewModels the earlier test's Application (its preferences).
 */
public class TestTeltalio extends Teltalio implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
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
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
