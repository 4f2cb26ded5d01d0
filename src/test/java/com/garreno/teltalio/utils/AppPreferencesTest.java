/*
 * Checks AppPreferences against Robolectric's shared preferences. Per-employee keys are prefixed
 * with the employee id, and login state follows login and logout. The API and IoT addresses come
 * from the saved server URL unless a per-user address was set. The one-time-password success time
 * is a future deadline that clearing the login session resets.
 */
package com.garreno.teltalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The session, the per-user settings and the server address that every request is built on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsOfOneEmployeeStayWithThatEmployee() {
        // The employee id becomes the key prefix, so employee 42's job ordering is stored under
        // 42job_ordering, as the raw read below shows.
        AppPreferences.setEmployeeId(context, 42);
        AppPreferences.setJobOrdering(context, 202);
        AppPreferences.saveScopedInt(context, "current_tab", 3);
        assertEquals("42", AppPreferences.getPrefsPrefix(context));
        assertEquals(202, AppPreferences.getIntPref(context, "42job_ordering", 0));

        // Switching to employee 7 changes the prefix, so the stored values are not found and the
        // defaults come back.
        AppPreferences.setEmployeeId(context, 7);
        assertEquals(0, AppPreferences.getJobOrdering(context));
        assertEquals(1, AppPreferences.getScopedInt(context, "current_tab", 1));

        // Switching back finds the earlier values intact, so the other employee's reads overwrote
        // nothing.
        AppPreferences.setEmployeeId(context, 42);
        assertEquals(202, AppPreferences.getJobOrdering(context));
        assertEquals(3, AppPreferences.getScopedInt(context, "current_tab", 1));
    }

    @Test
    public void loggedInStateFollowsLoginAndLogout() {
        // Relies on a fresh preferences store for each test, so no session exists yet.
        assertFalse(AppPreferences.isLoggedIn(context));
        AppPreferences.setLoggedIn(context, Boolean.TRUE);
        assertTrue(AppPreferences.getIsLoggedIn(context));
        AppPreferences.setLoggedOut(context);
        assertFalse(AppPreferences.isLoggedIn(context));
    }

    @Test
    public void apiAddressComesFromTheSettingUnlessSignInGaveTheUserOne() {
        AppPreferences.saveString(context, AppPreferences.SERVER_URL, "http://127.0.0.1:8123/");
        AppPreferences.setUsername(context, "bob");
        // The API URL is the server URL with its trailing slash dropped and api appended. The IoT
        // URL is the server URL without that slash.
        assertEquals("http://127.0.0.1:8123/api", AppPreferences.getApiUrl(context));
        assertEquals("http://127.0.0.1:8123", AppPreferences.getIotUrl(context));

        // Addresses stored for one user name apply only to that name, and the other user still
        // falls back to the server setting.
        AppPreferences.setAppUri(context, "anna", "https://eu.example.test");
        AppPreferences.setIotUri(context, "anna", "https://iot.example.test");
        assertEquals("https://eu.example.test/api", AppPreferences.getApiUrl(context, "anna"));
        assertEquals("http://127.0.0.1:8123/api", AppPreferences.getApiUrl(context, "bob"));
        // Once the current user is the one with stored addresses, the getters that take no name
        // use them too.
        AppPreferences.setUsername(context, "anna");
        assertEquals("https://eu.example.test", AppPreferences.getServerUrl(context));
        assertEquals("https://iot.example.test", AppPreferences.getIotUrl(context));
    }

    @Test
    public void passedSecondFactorIsSkippedForTheChallengeWindowOnly() {
        long before = System.currentTimeMillis();
        // The argument counts days: the stored value is now plus two days, bounded by the clock
        // read before and after the call.
        AppPreferences.setSuccessfulOtpTime(context, 2);
        long deadline = AppPreferences.getSuccessfulOtpTime(context);
        assertTrue(deadline >= before + TimeUnit.DAYS.toMillis(2));
        assertTrue(deadline <= System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));
        // Clearing the login session resets the deadline to 0.
        AppPreferences.clearLoginSession(context);
        assertEquals(0, AppPreferences.getSuccessfulOtpTime(context));
    }
}
