/*
 * Worker that watches high-accuracy location updates for a while and reports the best fix, or a
 * status text, to one workflow. doWork sends a waiting message, asks for the last known location,
 * subscribes to continuous updates on its own HandlerThread, schedules a Timer task and then
 * blocks on a latch. Every fix goes through onLocation into updateBestLocation, which keeps the
 * most accurate one, and the timer task decides when to stop. stopUpdates, called by the timer or
 * by onStopped, removes the subscription, releases the latch and cancels the timer; doWork then
 * quits the handler thread.
 */
package com.garreno.teltalio.location.workers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.errors.SessionExpiredException;
import com.google.android.gms.location.LocationCallback;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class RequestLocationUpdatesWorker extends BaseLocationUpdatesWorker {

    /**
     * Created only after updates are subscribed, so stopUpdates checks it for null.
     */
    private CountDownLatch doneLatch;
    private HandlerThread handlerThread;
    private LocationCallback locationCallback;
    private int workflowId;
    private Timer timer;
    private Employee employee;
    private Location bestLocation;
    /**
     * Extra time waited after the first timeout, in ms. It starts at 0 and grows by 5000 per
     * recheck.
     */
    private int elapsedMillis;
    private boolean useMinAccuracy;
    private int minAccuracy;

    public RequestLocationUpdatesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * A fix replaces bestLocation only when it is strictly more accurate (smaller getAccuracy), so
     * an identical fix seen twice changes nothing. With useMinAccuracy, each such improvement also
     * sends the workflow a message: the accuracy-required status while the fix is above
     * minAccuracy, otherwise the coordinates. Without it, nothing is sent here and only the timer
     * reports.
     */
    private void updateBestLocation(Location fix) {
        if (bestLocation == null || fix.getAccuracy() < bestLocation.getAccuracy()) {
            if (useMinAccuracy) {
                if (fix.getAccuracy() > minAccuracy) {
                    String statusText = appContext.getString(R.string.scanning_wait_TXT);
                    String currentAccuracy = String.valueOf(fix.getAccuracy());
                    String desiredAccuracy = appContext.getString(R.string.gps_accuracy_required, currentAccuracy, minAccuracy, statusText);
                    sendToWorkflow(employee, workflowId, desiredAccuracy);
                }
                else {
                    String locationText = fix.getLatitude() + " " + fix.getLongitude();
                    sendToWorkflow(employee, workflowId, locationText);
                }
            }
            bestLocation = fix;
        }
    }

    private void requestLocationUpdates(LocationCallback callback) {
        // Create a new HandlerThread and start it
        handlerThread = new HandlerThread("RequestLocationUpdatesWorkerLooper");
        handlerThread.start();

        // Get the Looper from the HandlerThread
        Looper looper = handlerThread.getLooper();

        // Zero displacement and zero intervals ask for updates as often as the provider can give
        // them. The callback runs on the handler thread's looper, not the main thread.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setSmallestDisplacement(0.0F);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0L);
        locationRequest.setFastestInterval(0L);

        locationClient.requestLocationUpdates(locationRequest, callback, looper);
    }

    /**
     * Runs once after timeout ms on the Timer thread and reschedules itself for 5000 ms while it
     * keeps waiting. With no fix, elapsed goes 0, 5000, 10000, so after two rechecks "no location
     * found" is sent. With a fix worse than 25 m and no minimum, elapsed goes 0, 5000, 10000,
     * 15000, and at 15000 the fix is sent anyway after three rechecks.
     */
    private void scheduleTimeout(int timeout) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timed timeout or found a location with less than 25M accuracy
                if (bestLocation == null) {
                    if (elapsedMillis < 10000) {
                        elapsedMillis += 5 * 1000;
                        scheduleTimeout(5 * 1000);
                    }
                    else {
                        sendToWorkflow(employee, workflowId, appContext.getString(R.string.no_location_found));
                        stopUpdates();
                    }
                }
                else if (useMinAccuracy && bestLocation.getAccuracy() > minAccuracy) {
                    String statusText = appContext.getString(R.string.scanning_completed);
                    String desiredAccuracy = appContext.getString(R.string.gps_accuracy_required, String.valueOf(bestLocation.getAccuracy()), minAccuracy, statusText);
                    sendToWorkflow(employee, workflowId, desiredAccuracy);
                    stopUpdates();
                }
                else if (bestLocation.getAccuracy() <= 25 || elapsedMillis > 10000) {
                    // The toast is posted to the main looper because this code runs on the Timer
                    // thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        String message = appContext.getString(R.string.accuracy, String.valueOf(bestLocation.getAccuracy()));
                        MessageUtils.showToast(appContext, message);
                    });

                    String locationText = bestLocation.getLatitude() + " " + bestLocation.getLongitude();
                    sendToWorkflow(employee, workflowId, locationText);
                    stopUpdates();
                }
                else {
                    elapsedMillis += 5 * 1000;
                    scheduleTimeout(5 * 1000);
                }
            }
        }, timeout);
    }

    /**
     * Each step is null-checked because onStopped can call this before doWork has created the
     * callback, latch or timer.
     */
    private void stopUpdates() {
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        if (doneLatch != null) {
            doneLatch.countDown();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            employee = loadEmployee(appContext);

            Data input = getInputData();

            workflowId = input.getInt("workflow_id", 0);
            useMinAccuracy = input.getBoolean("min_accuracy", false);
            // The minimum accuracy preference is stored per employee and defaults to 8.
            minAccuracy = AppPreferences.getIntPref(appContext, employee.getID() + AppPreferences.MIN_ACCURACY_KEY, 8);

            sendToWorkflow(employee, workflowId, appContext.getString(R.string.scanning_wait_TXT));

            // The last known location also feeds onLocation, so a cached fix can become
            // bestLocation before any live update arrives.
            requestLocation();

            timer = new Timer();

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    if (locationResult == null) {
                        // Handle the case where the result is null
                        return;
                    }

                    // The last location is also in getLocations, so it is processed twice; the
                    // strict comparison makes the second pass change nothing.
                    onLocation(locationResult.getLastLocation());

                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            onLocation(location);
                        }
                    }
                }
            };

            requestLocationUpdates(locationCallback);

            // Initial wait before the first check, 60000 ms by default.
            int timeout = input.getInt("timeout", 60000);

            doneLatch = new CountDownLatch(1);

            scheduleTimeout(timeout);

            try {
                // If interrupted, the exception is logged and execution falls through to
                // quitSafely and success.
                doneLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handlerThread.quitSafely();
        }
        catch (SessionExpiredException sex) {
            sex.printStackTrace();
        }

        return Result.success();
    }

    @Override
    public void onLocation(Location location) {
        if (location != null) {
            updateBestLocation(location);
        }
    }

    @Override
    public void onLocationFailed() {
        // Nothing to do here
    }

    @Override
    public void onStopped() {
        super.onStopped();
        stopUpdates();
    }
}
