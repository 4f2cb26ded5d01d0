/*
 * Records a location fix as a track for the signed-in employee and refreshes each job's stored
 * distance from that fix. startTrackSync carries the Location as an intent extra into
 * onHandleWork, which passes it to syncLocation. An expired session sends the user to
 * LogoutActivity instead. A valid fix is saved with the battery level, job distance rows are
 * rewritten, and a track upload is then enqueued.
 */
package com.garreno.teltalio.jobservices;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.api.TrackSync;
import app.data.store.DatabaseHelpers;
import app.errors.SessionExpiredException;
import app.sync5.SyncScheduler;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.GeoDistanceUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TrackSyncIntentService extends JobIntentService {
    /**
     * One executor per service instance. It is used only when distances are updated from the main
     * thread, and onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public TrackSyncIntentService() {
    }

    public static void startTrackSync(Context context, Location location) {
        Intent intent = new Intent(context, TrackSyncIntentService.class);
        intent.setAction("com.garreno.teltalio.jobservices.action.SYNC");
        intent.putExtra("location", location);
        enqueueWork(context, TrackSyncIntentService.class, SyncScheduler.TRACK_SERVICE_ID, intent);
    }

    private float distanceToLocation(Address address, Location location) {
        double lat, lng;
        // Stays 0 when location is null, which updateJobDistance treats as having no distance.
        float result = 0;
        lat = address.getLat();
        lng = address.getLng();

        if (location != null) {
            // An English locale gives miles and any other gives kilometres, so the unit of the
            // stored value depends on the device locale at the time of the fix.
            if (SystemUtils.isEnglishLocale()) {
                result = GeoDistanceUtils.distanceMiles(lat, lng, location.getLatitude(), location.getLongitude());
            } else {
                result = GeoDistanceUtils.distanceKm(lat, lng, location.getLatitude(), location.getLongitude());
            }
        }
        return result;
    }

    private void syncLocation(Location location) {
        Employee employee = null;
        try {
            employee = AppPreferences.getCurrentEmployee(getApplicationContext());
        } catch (SessionExpiredException tse) {
            tse.printStackTrace();

            Intent loginIntent = new Intent(this, LogoutActivity.class);
            // CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK is needed to start
            // an activity from a service context.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
            this.stopSelf();
            return;
        }
        // A null fix is dropped, and so is one with exactly 0 latitude or 0 longitude. For
        // example, 0.0, 12.5 records nothing.
        if (location != null && location.getLatitude() != 0d && location.getLongitude() != 0d) {
            int batteryLevel = Teltalio.getBatteryLevel();
            TrackSync.createTrack(this, employee, location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), location.getBearing(), location.getAccuracy(), "gps", location.getTime(), batteryLevel);
            updateAllJobDistances(location);
            SyncScheduler.enqueueTracksSync(this);
        }
    }

    private void updateJobDistance(Job job, Location location) {
        UpdateBuilder<Job, Integer> ub = DatabaseHelpers.getHelperForContext(this).getJobDao().updateBuilder();
        Address address = job.getAddress();
        if(address != null) {
            if(address.hasValidLatLng() && location != null) {
                float distance = distanceToLocation(address, location);
                // A distance of 0, which a null location also produces, leaves both the job object
                // and its row unchanged.
                if (distance > 0) {
                    job.setLastDistanceToJob(distance);
                    try {
                        // Updates this one column by primary key rather than the whole row. On
                        // SQLException the error is printed, while the in-memory value set above
                        // remains.
                        ub.updateColumnValue("last_distance_to_job", SelectArgUtils.floatSelectArg(distance));
                        ub.where().eq("_id", SelectArgUtils.objectSelectArg(job.getID()));
                        ub.update();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if ("com.garreno.teltalio.jobservices.action.SYNC".equals(intent.getAction())) {
            Location location = intent.getParcelableExtra("location");
            syncLocation(location);
        }
    }

    public void updateAllJobDistances(Location location) {

        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                List<Job> jobList = DatabaseHelpers.getHelperForContext(TrackSyncIntentService.this).getJobRuntimeDao().queryForAll();
                for (Job job : jobList) {
                    // Lets shutdownNow in onDestroy stop the loop between jobs.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    updateJobDistance(job, location);
                }
            }
        };
        // Database work is kept off the main thread. onHandleWork already runs on a background
        // thread, so from there the task runs inline and finishes before the track sync is
        // enqueued.
        if (Looper.getMainLooper().isCurrentThread()) {
            executor.execute(updateTask);
        }
        else {
            updateTask.run();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Interrupts a running distance update and waits up to two seconds for it to stop.
            // Failures are ignored so that super.onDestroy always runs.
            executor.shutdownNow();
            executor.awaitTermination(2, TimeUnit.SECONDS);
        }
        catch (Exception ignored){}
        super.onDestroy();
    }
}
