/*
 * Tests that a location given to LocationUpdatesService ends up as a pending JobScheduler job, a
 * stored track, updated job distances and a track upload to the server. Before each test, logIn
 * starts the Backend server through StartApp, authenticates a user and grants both location
 * permissions; stop shuts that server down after each test. The first test turns the
 * optimal-provider preference off so the simulated LocationManager update reaches the service. It
 * then runs TrackSyncIntentService's work by hand on its own thread. The second test keeps the
 * default preference with the Play services fused client shadowed, and checks only that the sync
 * job gets scheduled.
 */
package com.garreno.teltalio.jobservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.tracking.LocationUpdatesService;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.SessionManager;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;
import backend.Backend;

/** Location tracking: the service's GPS fixes become stored tracks, job distances and a tracks sync. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {
    private Backend backend;
    private Context context;
    private Employee employee;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = StartApp.startServer(context);
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
        // Both permissions are granted before any test starts the service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() {
        // Stops the server that logIn started, so each test gets its own.
        backend.stop();
    }

    @Test
    public void aGpsFixBecomesAStoredTrackAndUpdatesEachJobsDistance() throws Exception {
        DatabaseHelper helper = DatabaseHelpers.getDefaultHelper();
        // The job's address lies 0.01 degrees of latitude north of the simulated location at the
        // same longitude, which is about 1.11 km; this is why the distance assertion below accepts
        // values between 0.5 and 1.2.
        Address address = new Address();
        address.setLat(59.34);
        address.setLng(18.07);
        helper.getAddressRuntimeDao().create(address);
        Job job = new Job();
        job.setAddress(address);
        helper.getJobRuntimeDao().create(job);
        // Both preferences are keyed by the employee ID as a prefix. With the optimal provider
        // turned off, the location simulated on LocationManager is the one the service receives.
        AppPreferences.setIntPref(context, employee.getID() + "gps_battery_strategy", 3);
        AppPreferences.setBooleanPref(context, employee.getID() + "pref_use_optimal_location_provider", false);

        // The service is created and then started with flags 0 and start id 1, as the system would
        // start it.
        Robolectric.buildService(LocationUpdatesService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.33);
        fix.setLongitude(18.07);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Running the main looper delivers the queued location callback to the service before the
        // assertions are made.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The service hands the fix to TrackSyncIntentService's job; the job runs it as JobScheduler would.
        assertNotNull(((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(SyncScheduler.TRACK_SERVICE_ID));
        // Builds the same work the service queues: the SYNC action with the location as the
        // "location" extra.
        Intent work = new Intent(context, TrackSyncIntentService.class).setAction("com.garreno.teltalio.jobservices.action.SYNC").putExtra("location", fix);
        TrackSyncIntentService service = Robolectric.buildService(TrackSyncIntentService.class).create().get();
        // JobIntentService hands its work to a worker thread, where the distances are updated inline.
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        // Joining the thread makes sure the track and distance writes are finished before they are
        // asserted.
        worker.join();

        assertEquals(1, helper.getTrackRuntimeDao().countOf());
        // refresh reloads the job row, because the distance was written through another object.
        helper.getJobRuntimeDao().refresh(job);
        assertTrue(job.getLastDistanceToJob() > 0.5 && job.getLastDistanceToJob() < 1.2);
        // The track upload is WorkManager work tagged SYNC_TRACKS; marking its constraints met
        // lets it run, after which the server's "tracks" store holds the sent latitude.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag("com.garreno.teltalio.jobservices.action.SYNC_TRACKS").get()) {
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        }
        JsonObject sent = backend.store().all("tracks").get(0);
        assertEquals("59.33", sent.get("lat").getAsString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = playservices.PlayServicesLocation.FusedLocationClient.class)
    public void byDefaultTheFusedProvidersFixesAreTracked() throws Exception {
        AppPreferences.setIntPref(context, employee.getID() + "gps_battery_strategy", 3);
        Robolectric.buildService(LocationUpdatesService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.33);
        fix.setLongitude(18.07);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(SyncScheduler.TRACK_SERVICE_ID));
    }
}
