/*
 * Covers app start, login with and without a one-time password, failed logins, logout, token
 * expiry, password reset and the company logo, each against a Backend started before the test and
 * stopped after it. Before any screen is built, StartApp starts the providers and points the app
 * at that backend. The tests drive the real screens under a paused looper, polling with
 * StartApp.idle in 50 ms steps up to a limit, then check AppPreferences, the screens' texts and
 * the backend's store.
 */
package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.authenticator.AuthenticatorActivity;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.settings.SettingsStore;
import app.sync6.ApiRequestBuilder;
import backend.AuthEndpoints;
import backend.Backend;
import in.aabhasjindal.otptextview.OtpTextView;

/**
 * The start and the login jobs, through the app's Application, its component and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {
    private Backend backend;
    private Context context;

    @Before
    public void startBackend() throws Exception {
        // The server runs before the app is pointed at it, and both happen before any screen is
        // built in a test.
        backend = Backend.start(0);
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        StartApp.pointAt(context, backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void appStartsWithItsComponentAndShowsTheLoginForm() {
        Teltalio app = (Teltalio) RuntimeEnvironment.getApplication();
        // Checks the application holds the singleton component Hilt generated for it.
        assertTrue(app.generatedComponent() instanceof DaggerTeltalioHiltComponents_SingletonC);
        assertSame(app, Teltalio.getAppContext());
        // The image loader is set up at start; the logo test relies on it to download the company
        // logo.
        assertTrue(ImageLoader.getInstance().isInited());

        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.findViewById(R.id.edit_loginFragment_username).isShown());
        assertTrue(login.findViewById(R.id.edit_loginFragment_password).isShown());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void aUserTypedIntoTheFormReachesTheWelcomeScreensWithTheServersData() throws Exception {
        // logIn fills the form, submits it and returns the screen that comes next.
        Activity next = StartApp.logIn(Robolectric.buildActivity(Login.class).setup().get(), "anna", "Field#2024");

        assertEquals("com.garreno.teltalio.welcome.WelcomeScreenActivity", next.getClass().getName());
        assertTrue(AppPreferences.isLoggedIn(context));
        // 7 is the server's id for this user, the same id JobCreateTest expects on its jobs.
        assertEquals(7, AppPreferences.getEmployeeId(context));
        assertEquals("Anna", AppPreferences.getCurrentEmployee(context).getFirstName());
        // The mobile configuration the server holds for her company (no CRM) is what the app keeps.
        assertFalse(new SettingsStore(context).canViewCrm());
        // The token the server issued is the one later calls carry.
        String token = AppPreferences.getEmployeeToken(context);
        // The stored token must match one the server issued and still holds.
        assertTrue(backend.store().all("tokens").stream().anyMatch(t -> t.get("value").getAsString().equals(token)));
        // The welcome screens' last "next" opens the home screen.
        for (int page = 0; page < 3; page++) {
            next.findViewById(R.id.nextOrDoneButton).performClick();
            StartApp.idle();
        }
        assertEquals("com.garreno.teltalio.activities.MainActivity", StartApp.waitForNextScreen(next, 5000).getClass().getName());
    }

    @Test
    public void aSecondFactorUserGetsInWithTheOneTimePassword() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        // The same activity coming back means the login screen stayed to ask for the one-time
        // password.
        assertSame(login, StartApp.logIn(login, "otto", "Meter#2024"));

        OtpTextView otp = login.findViewById(R.id.enterOtpTextView);
        assertTrue(otp.isShown());
        // The code is computed from the key the server holds for this user and the current
        // 30-second step, milliseconds divided by 30000.
        otp.setOTP(AuthEndpoints.totp("JBSWY3DPEHPK3PXP", System.currentTimeMillis() / 30000));
        login.findViewById(R.id.doneButton).performClick();

        // Waits up to 20 seconds for the screen after the code is checked.
        Activity next = StartApp.waitForNextScreen(login, 20000);
        assertEquals("com.garreno.teltalio.welcome.WelcomeScreenActivity", next.getClass().getName());
        assertTrue(AppPreferences.isLoggedIn(context));
    }

    @Test
    public void aWrongPasswordShowsTheAppsErrorAndLogsNobodyIn() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        Activity next = StartApp.logIn(login, "anna", "wrong");

        // A refused login stays on the login screen.
        assertSame(login, next);
        assertFalse(AppPreferences.isLoggedIn(context));
        assertTrue(StartApp.texts(login).contains(context.getString(R.string.error_login_bad_creds)));
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        StartApp.logIn(Robolectric.buildActivity(Login.class).setup().get(), "anna", "Field#2024");

        // Logout starts the logout screen; the test builds that screen from the started intent.
        LogoutActivity.logout(context);
        Intent logout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity loggedOut = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
        StartApp.idle();
        assertFalse(AppPreferences.isLoggedIn(context));
        loggedOut.findViewById(R.id.gotoMainHomeScreenButton).performClick();
        // The home button sends the user to the device launcher.
        assertTrue(shadowOf(loggedOut).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        ((Button) loggedOut.findViewById(R.id.loginButton)).performClick();
        assertEquals(Login.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenLogsTheUserOutToTheLoginScreen() throws Exception {
        JsonObject anna = backend.store().find("employees", "username", "anna");
        // Shortens the token's life to two seconds, which the 2.1-second sleep below outlasts.
        anna.addProperty("token_lifetime", 2);
        StartApp.logIn(Robolectric.buildActivity(Login.class).setup().get(), "anna", "Field#2024");
        assertTrue(AppPreferences.isLoggedIn(context));
        // Clears earlier intents so the next one read is the one the refused call starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Thread.sleep(2100);
        try {
            // Any authenticated call works; the refusal of the expired token logs the user out.
            new ApiRequestBuilder().get(R.string.api_uri_employee_configuration).getResponseJson();
        } catch (Exception refused) {
            // The server's "Invalid Credentials" also comes back to the caller as an error.
        }

        assertFalse(AppPreferences.isLoggedIn(context));
        Intent warning = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), warning.getComponent().getClassName());
        // The login screen is started with a flag asking it to show a warning.
        assertTrue(warning.getBooleanExtra("show_warning", false));
    }

    @Test
    public void anEmptyPasswordIsReportedBeforeAnyServerCall() {
        Activity screen = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.username_edit)).setText("anna");
        // The password is left empty.
        screen.findViewById(R.id.ok_button).performClick();

        assertEquals(context.getString(R.string.login_activity_loginfail_text_pwmissing),
                ((TextView) screen.findViewById(R.id.message)).getText().toString());
        // No token at the server shows no login request was made.
        assertTrue(backend.store().all("tokens").isEmpty());
    }

    @Test
    public void forgotPasswordAsksTheServerToResetAKnownUserOnly() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        // One known and one unknown user, each through the same form.
        for (String user : new String[] {"anna", "nobody"}) {
            ((EditText) login.findViewById(R.id.edit_loginFragment_username)).setText(user);
            login.findViewById(R.id.forgotButton).performClick(); // the form keeps this button hidden
            StartApp.idle();
            login.findViewById(R.id.doneButton).performClick();
            String shown = context.getString(user.equals("anna") ? R.string.message_sent_sever : R.string.an_error_occurred);
            for (long end = System.currentTimeMillis() + 10000; !StartApp.texts(login).contains(shown) && System.currentTimeMillis() < end; Thread.sleep(50)) StartApp.idle();
            assertTrue(StartApp.texts(login).toString(), StartApp.texts(login).contains(shown));
        }
        // Only the known user led to a reset record.
        assertEquals(1, backend.store().all("password_resets").size());
        assertEquals("anna", backend.store().all("password_resets").get(0).get("username").getAsString());
    }

    @Test
    public void aWrongPasswordOnTheAccountScreenEndsItsProgressWithTheFailure() throws Exception {
        Activity screen = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.username_edit)).setText("anna");
        ((TextView) screen.findViewById(R.id.password_edit)).setText("wrong");
        screen.findViewById(R.id.ok_button).performClick();
        // The click shows a progress dialog at once, before the server answers.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits until the failed answer dismisses the progress dialog.
        for (long end = System.currentTimeMillis() + 10000; progress.isShowing() && System.currentTimeMillis() < end; Thread.sleep(50)) StartApp.idle();

        assertFalse(progress.isShowing());
        assertEquals(context.getString(R.string.login_activity_loginfail_text_both), ((TextView) screen.findViewById(R.id.message)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginDownloadsTheCompanyLogoThatTheHomeScreenShows() throws Exception {
        StartApp.logIn(Robolectric.buildActivity(Login.class).setup().get(), "anna", "Field#2024");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView logo = home.findViewById(R.id.mainLogo);
        // The logo downloads in the background after the home screen is built.
        for (long end = System.currentTimeMillis() + 10000; !showsOrange(logo) && System.currentTimeMillis() < end; Thread.sleep(50)) StartApp.idle();
        assertTrue(showsOrange(logo));
    }

    /** The stand-in's logo is solid orange; the default picture is blue. */
    private static boolean showsOrange(ImageView logo) {
        if (!(logo.getDrawable() instanceof BitmapDrawable)) return false;
        int pixel = ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0);
        // Reads the top-left pixel: red above 0xC0 and blue below 0x40 counts as orange, which the
        // blue default never passes.
        return Color.red(pixel) > 0xC0 && Color.blue(pixel) < 0x40;
    }
}
