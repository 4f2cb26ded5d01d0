/*
 * Drives the shift screens under a paused main looper and checks the shift rows saved in the app
 * database, and in one test what reaches the server. logIn has to run before each test: it starts
 * the providers, starts a Backend, points the app at it and authenticates. stop shuts that backend
 * down afterwards. The Employee returned by authentication is shared by the tests that check
 * isShiftRunning and by the sync through SyncRetrier.
 */
package com.garreno.teltalio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Shift;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.api.SessionManager;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncRetrier;
import app.errors.SyncFailures;
import backend.Backend;

/** Shifts: started and stopped from the shift screen, listed in its log and sent to the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShiftActivityTest {
    /**
     * One per test, created in logIn and stopped in stop.
     */
    private Backend backend;
    private Context context;
    /**
     * The session's employee, whose shift state the tests read and which SyncRetrier needs to send
     * shifts.
     */
    private Employee employee;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        backend = Backend.start(0);
        // Has to follow Backend.start, so the app's requests go to the backend that was just
        // started.
        StartApp.pointAt(context, backend);
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = playservices.PlayServicesLocation.FusedLocationClient.class)
    public void aShiftStartedAndStoppedIsLoggedAndReachesTheServer() throws Exception {
        // Without fine-location permission the screen could not read the simulated fix below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShiftActivity screen = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(59.33);
        here.setLongitude(18.07);
        // The fix is delivered through the location manager's shadow and idled in before the first
        // click, because the test later expects the saved start latitude to be 59.33.
        shadowOf(context.getSystemService(android.location.LocationManager.class)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // Two clicks on the same button: the first starts the shift, the second stops it.
        screen.findViewById(R.id.btnPlay).performClick();
        screen.findViewById(R.id.btnPlay).performClick();
        RecyclerView log = screen.findViewById(R.id.shift_recycler_view);
        // Polls at most 100 times with 20 ms sleeps, about 2 s, idling the main looper until the
        // log's adapter holds a row.
        for (int i = 0; i < 100 && log.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Shift> saved = DatabaseHelpers.getDefaultHelper().getShiftDao().queryForAll();
        assertEquals(1, saved.size());
        // A nonzero stop time shows that the second click closed the shift.
        assertNotEquals(0L, saved.get(0).getStopOn());
        assertEquals(59.33, saved.get(0).getStartLat(), 1e-9);
        assertEquals(1, log.getAdapter().getItemCount());

        // retryAll sends what is pending, and the server's first shifts record then carries
        // stop_on as a string. The saved long is turned into a string with String.valueOf so the
        // two can be compared.
        new SyncRetrier(context, employee, DatabaseHelpers.getDefaultHelper(), SyncFailures.getInstance()).retryAll();
        JsonObject sent = backend.store().all("shifts").get(0);
        assertEquals(String.valueOf(saved.get(0).getStopOn()), sent.get("stop_on").getAsString());
    }

    @Test
    public void theCustomShiftScreenStartsAShiftAtOnceWhenNoAssetIsPickedAndStopsIt() throws Exception {
        CustomShiftActivity screen = Robolectric.buildActivity(CustomShiftActivity.class).setup().get();
        screen.findViewById(R.id.toggleShift).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The shift only starts after the main looper runs, so isShiftRunning is checked after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, employee.isShiftRunning());

        // The same toggle stops the running shift; there is still exactly one row afterwards, now
        // with a stop time.
        screen.findViewById(R.id.toggleShift).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Shift> saved = DatabaseHelpers.getDefaultHelper().getShiftDao().queryForAll();
        assertEquals(1, saved.size());
        assertNotEquals(0L, saved.get(0).getStopOn());
        assertEquals(false, employee.isShiftRunning());
    }

    @Test
    public void aSecondShiftStartedFromTheDrawerKeepsTheFirstOne() throws Exception {
        ShiftActivity screen = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        // Idles after each click so each start or stop is handled before the next one.
        for (int click = 0; click < 3; click++) { // start, stop, start again
            screen.findViewById(R.id.quickShift).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Shift> saved = DatabaseHelpers.getDefaultHelper().getShiftDao().queryForAll();
        // Rows come back in query order: the first shift closed, the second still open with stop
        // time 0.
        assertEquals(2, saved.size());
        assertNotEquals(0L, saved.get(0).getStopOn());
        assertEquals(0L, saved.get(1).getStopOn());
    }

    @Test
    public void aShiftStartedFromTheDrawerIsStoppedFromTheShiftScreen() throws Exception {
        ShiftActivity screen = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        screen.findViewById(R.id.quickShift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no idle after this click the save has to finish within the click itself. One row
        // with a stop time shows that btnPlay stopped the drawer's shift rather than opening a
        // second one.
        screen.findViewById(R.id.btnPlay).performClick();

        List<Shift> saved = DatabaseHelpers.getDefaultHelper().getShiftDao().queryForAll();
        assertEquals(1, saved.size());
        assertNotEquals(0L, saved.get(0).getStopOn());
    }
}
