package com.garreno.teltalio;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app's Application for the tests (robolectric.properties): ORMLite keeps its open helper in a
 * static field, and Robolectric closes each test's database after the test, so the helper is
 * dropped after each test and the next test's app opens its own database again.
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
    }
}
