/*
 * Logs a user in against a locally started backend and then opens a series of the app's screens
 * under Robolectric, checking that each one shows the views it looks up. The app's content
 * providers start first, and the app's settings are pointed at the backend before authenticating.
 * The Bluetooth meter service is built and registered for binding, so a screen that binds it
 * receives that instance's binder. Settings sections are reached through the settings screen's
 * NavController, while the other screens are built directly. The backend is stopped in a finally
 * block, so it stops even when an assertion fails.
 */
package com.garreno.teltalio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garreno.geoconnect.ui.BluetoothActivity;
import com.garreno.teltalio.actions.media.ActionCaptureVideoActivity;
import com.garreno.teltalio.actions.media.ActionPlaybackVideo;
import com.garreno.teltalio.actions.media.ocr.OCRActivity;
import com.garreno.teltalio.activities.CustomAssetList;
import com.garreno.teltalio.activities.TimerEndActivity;
import com.garreno.teltalio.activities.WifiMonitorActivity;
import com.garreno.teltalio.activities.webview.JQueryWebView;
import com.garreno.teltalio.settings.SettingsActivity;
import com.garreno.teltalio.signup.SignUpActivity;
import com.garreno.teltalio.widgets.custom.ScriptableWebView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import app.api.SessionManager;
import app.settings2.SettingsNavDirections;
import backend.Backend;
import teltalio.edm.com.smartmeter.bluetooth.BluetoothMeterBackgroundService;
import teltalio.edm.com.smartmeter.ui.DiagnosticsActivity;
import teltalio.edm.com.smartmeter.ui.MBusChannelConfigurationActivity;

/** Screens that start after the app's login and show the views their code looks up. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreensStartTest {

    @Test
    public void eachMendedScreenStartsAndShowsItsViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drops FirebaseApp instances left by an earlier test in the same JVM, so the providers
        // started next can create the default app again.
        FirebaseApp.clearInstancesForTest();
        StartApp.startProviders(app);
        Backend backend = Backend.start(0);
        try {
            // Must come before authenticate: pointAt stores the server and CAS URLs in the
            // preferences the login reads.
            StartApp.pointAt(app, backend);
            SessionManager.authenticate(app, "anna", "Field#2024", "");
            // Robolectric does not run the real binding, so the service is created here and its
            // onBind result is handed to any bindService call aimed at that component.
            BluetoothMeterBackgroundService service = Robolectric.buildService(BluetoothMeterBackgroundService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, BluetoothMeterBackgroundService.class), service.onBind(new Intent()));

            // setup drives the activity through create, start, resume and visible, so its views
            // are attached and can be checked with isShown.
            FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            NavController sections = ((NavHostFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getNavController();
            // Navigation commits its fragment transaction through the paused main looper, so each
            // navigate is followed by idle before its views are looked up.
            sections.navigate(SettingsNavDirections.toCompanySettings());
            StartApp.idle();
            // The formatted label carries the company currency from the backend's data, with name
            // and code filled in as "Euro" and "EUR".
            assertTrue(StartApp.texts(settings).contains(app.getString(R.string.currency_label, "Euro", "EUR")));
            // Pops back to the section list before the next navigate, so each section is opened
            // from the same starting point.
            sections.popBackStack();
            sections.navigate(SettingsNavDirections.toImagesSettings());
            StartApp.idle();
            assertShown(settings, R.id.imageResolutionSpinner, Spinner.class);
            sections.popBackStack();
            sections.navigate(SettingsNavDirections.toLocationSettings());
            StartApp.idle();
            assertShown(settings, R.id.minAccuracySeekBar, SeekBar.class);

            Activity scripted = Robolectric.buildActivity(JQueryWebView.class).setup().get();
            assertShown(scripted, R.id.webview, ScriptableWebView.class);
            // the job script's page, under the app's asset URL, may not read other local files
            android.webkit.WebSettings page = ((ScriptableWebView) scripted.findViewById(R.id.webview)).getSettings();
            // Both settings must be false; the check fails if either one allows file URLs to read
            // other files.
            assertFalse(page.getAllowFileAccessFromFileURLs() || page.getAllowUniversalAccessFromFileURLs());
            // the wifi monitor stops listening for network changes once closed
            Robolectric.buildActivity(WifiMonitorActivity.class).setup().destroy();
            // Matches receivers whose class is declared inside WifiMonitorActivity (nested or
            // anonymous), since those are the ones the screen itself registers.
            assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                    .noneMatch(receiver -> receiver.getBroadcastReceiver().getClass().getEnclosingClass() == WifiMonitorActivity.class));
            Intent playback = new Intent(app, ActionPlaybackVideo.class).setData(Uri.fromFile(new File(app.getCacheDir(), "clip.mp4")));
            assertShown(Robolectric.buildActivity(ActionPlaybackVideo.class, playback).setup().get(), R.id.video, VideoView.class);
            ViewAnimator state = Robolectric.buildActivity(BluetoothActivity.class).setup().get().findViewById(R.id.bluetooth_state);
            // A ViewAnimator displays one child at a time, so this checks that whichever state
            // child is current is actually visible.
            assertTrue(state.getCurrentView().isShown());
            // screens that set their own toolbar as the action bar
            for (Class<? extends AppCompatActivity> type : Arrays.asList(SignUpActivity.class, CustomAssetList.class, TimerEndActivity.class,
                    ActionCaptureVideoActivity.class, OCRActivity.class, BluetoothActivity.class)) {
                // The class name is the assertion message, so a failure names the screen whose
                // toolbar is missing or not set as the action bar.
                AppCompatActivity screen = Robolectric.buildActivity(type).setup().get();
                assertTrue(type.getName(), screen.findViewById(R.id.toolbar).isShown() && screen.getSupportActionBar() != null);
            }
            // the asset list's results header, which its fragment puts in the screen's app bar
            assertShown(Robolectric.buildActivity(CustomAssetList.class).setup().get(), R.id.txtAssetOrder, android.widget.TextView.class);

            Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
            ArrayList<View> entries = new ArrayList<>();
            diagnostics.getWindow().getDecorView().findViewsWithText(entries, app.getString(R.string.meter_config), View.FIND_VIEWS_WITH_TEXT);
            // get(0) throws when no view carries the meter configuration text, which fails the
            // test before any click.
            View entry = entries.get(0);
            while (!entry.isClickable()) entry = (View) entry.getParent();
            // The loop above climbs from the matched text to its first clickable ancestor, the one
            // that takes the tap on a device.
            entry.performClick();
            StartApp.idle();
            assertShown(diagnostics, R.id.list, teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationsView.class);
            // The add button opens the meter form, whose identifier input is checked next.
            diagnostics.findViewById(R.id.fab_add).performClick();
            StartApp.idle();
            assertShown(diagnostics, R.id.meterIdentifierTextInputLayout, TextInputLayout.class);
            assertShown(Robolectric.buildActivity(MBusChannelConfigurationActivity.class).setup().get(), R.id.sendRegistersToMeterButton, android.widget.Button.class);
        } finally {
            backend.stop();
        }
    }

    private static void assertShown(Activity screen, int id, Class<? extends View> type) {
        View view = screen.findViewById(id);
        // isInstance is false for null, so a missing view fails here instead of throwing on
        // isShown.
        assertTrue(type.isInstance(view));
        // isShown is true only when the view and every ancestor are visible and the view is
        // attached to a window.
        assertTrue(view.isShown());
    }
}
