/*
 * Foreground service that tracks the device location and passes each fix to
 * TrackSyncIntentService. Per-employee preferences choose the source and the rate: one flag picks
 * the fused provider or LocationManager GPS, and a strategy index sets the interval, priority and
 * minimum distance. onStartCommand stops the service when location permission is missing or the
 * strategy is 0. Otherwise it refreshes the notification, removes existing updates, creates the
 * selected client and requests updates. Preference keys are prefixed with the employee id.
 */
package com.garreno.teltalio.tracking;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import app.service.NotificationService;
import app.settings.SettingsStore;

import com.garreno.teltalio.R;
import com.garreno.teltalio.jobservices.TrackSyncIntentService;
import com.garreno.teltalio.valviro.ValviRoAlarmManager;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.NotificationHelper;
import com.garreno.teltalio.utils.PermissionUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;
import app.logging.DebugLog;

public class LocationUpdatesService extends NotificationService implements LocationListener
{
    private static final String TAG = LocationUpdatesService.class.getSimpleName();
    private FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;
    private LocationManager locationManager;
    private boolean useFusedProvider;
    private Location lastLocation;

    /**
     * Shared sink for both sources: the fused callback and the LocationListener method both end up
     * here.
     */
    private void handleLocation(Location location)
    {
        DebugLog.debug(TAG, "New location: " + location);
        lastLocation = location;
        TrackSyncIntentService.startTrackSync(LocationUpdatesService.this, location);
    }

    /**
     * The client must exist before requestLocationUpdates runs, because that method dereferences
     * locationManager or fusedClient depending on useFusedProvider.
     */
    private void startLocationManagerUpdates()
    {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        requestLocationUpdates();
    }

    private void startFusedUpdates()
    {
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        requestLocationUpdates();
    }

    /**
     * The strategy is used as an index into the strategies array, so a value past the array's end
     * throws ArrayIndexOutOfBoundsException. The notification is re-posted under the service
     * notification id, replacing the foreground one.
     */
    private void showStrategyNotification(int strategy)
    {
        String[] strategyDescriptions = getResources().getStringArray(R.array.location_strategies);
        String description = strategyDescriptions[strategy];
        String message = getString(R.string.requesting_location_updates, description);

        if (ValviRoAlarmManager.isRunning(this))
            message += "\n" + ValviRoAlarmManager.describeActiveAlarms();

        Notification notification = NotificationHelper.buildServiceNotification(this, message);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null)
            manager.notify(NotificationHelper.getServiceNotificationId(), notification);
    }

    /**
     * Each client is nulled after removal so a later call skips it. If removal throws, fusedClient
     * stays set and the next call tries again.
     */
    public void stopLocationUpdates()
    {
        if (fusedClient != null)
        {
            DebugLog.debug(TAG, "Removing location updates");

            try
            {
                fusedClient.removeLocationUpdates(locationCallback);
                fusedClient = null;
            }
            catch (Exception e)
            {
                DebugLog.error(TAG, "Could not remove fused updates. " + e);
            }
        }

        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    public void requestLocationUpdates()
    {
        // This settings value is kept only for strategies outside 1–3, and those also keep
        // balanced priority and a 10 m distance. Strategies 1–3 replace it with a millisecond
        // interval.
        long time = new SettingsStore(this).getGpsTimeIntervalSecs();
        String[] strategies = getResources().getStringArray(R.array.location_strategies);
        int selectedStrategy = AppPreferences.getIntPref(this, AppPreferences.getEmployeeId(this) + "gps_battery_strategy", 0);
        int fusedPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        float locationManagerMinDistance = 10;

        switch (selectedStrategy)
        {
            case 0:
                //never, stop self
                stopSelf();
                break;
            case 1:
                //minimum power use
                fusedPriority = LocationRequest.PRIORITY_LOW_POWER;
                // Twelve minutes expressed through DateTimeUtils.MILLIS_PER_MINUTE; strategies 2
                // and 3 use 6 and 3 minutes, with shorter minimum distances.
                time = 12L * DateTimeUtils.MILLIS_PER_MINUTE;
                locationManagerMinDistance = 8;
                break;
            case 2:
                //balanced power use
                fusedPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                time = 6L * DateTimeUtils.MILLIS_PER_MINUTE;
                locationManagerMinDistance = 5;
                break;
            case 3:
                //maximum accuracy
                fusedPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                time = 3L * DateTimeUtils.MILLIS_PER_MINUTE;
                locationManagerMinDistance = 1;
                break;
        }

        DebugLog.debug(TAG, "Requesting location updates");

        if (useFusedProvider)
        {
            try
            {
                LocationRequest request = new LocationRequest();
                // Setting the fastest interval equal to the interval keeps updates from arriving
                // more often than requested. Callbacks run on the calling thread's looper.
                request.setInterval(time);
                request.setFastestInterval(time);
                request.setPriority(fusedPriority);
                fusedClient.requestLocationUpdates(request, locationCallback, Looper.myLooper());
            }
            catch (SecurityException e)
            {
                DebugLog.error(TAG, "Lost location permission. Could not request updates. " + e);
            }
        }
        else
        {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // Updates are requested only when no location permission is missing. The minimum
            // distance is in metres.
            if (!PermissionUtils.hasMissingLocationPermissions(getApplicationContext()))
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, locationManagerMinDistance, this);
        }
    }

    /**
     * Enters the foreground at once with the current strategy's description, using the same index
     * lookup as showStrategyNotification.
     */
    @Override
    public void onCreate()
    {
        String[] strategies = getResources().getStringArray(R.array.location_strategies);
        int strategy = AppPreferences.getIntPref(this, AppPreferences.getEmployeeId(this) + "gps_battery_strategy", 0);
        String description = strategies[strategy];

        Notification notification = NotificationHelper.buildServiceNotification(this, getString(R.string.requesting_location_updates, description));
        int notificationId = NotificationHelper.getServiceNotificationId();
        startForegroundNotification(new Intent(this, LocationUpdatesService.class), notificationId, notification);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes any active registrations so no updates arrive after the service ends.
        stopLocationUpdates();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null; //no binding
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_NOT_STICKY means the system does not recreate the service after killing it, on
        // this path or any other.
        if (PermissionUtils.hasMissingLocationPermissions(getApplicationContext()))
        {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The callback is created only once and reused, so removeLocationUpdates receives the same
        // object that was registered.
        if (locationCallback == null)
        {
            locationCallback = new LocationCallback()
            {
                @Override
                public void onLocationResult(LocationResult locationResult)
                {
                    super.onLocationResult(locationResult);
                    handleLocation(locationResult.getLastLocation());
                }
            };
        }

        int strategy = AppPreferences.getIntPref(this, AppPreferences.getEmployeeId(this) + "gps_battery_strategy", 0);
        // The fused provider is used unless the preference is explicitly false.
        useFusedProvider = AppPreferences.getBooleanPref(this, AppPreferences.getEmployeeId(this) + "pref_use_optimal_location_provider", true);

        if (strategy != 0)
        {
            showStrategyNotification(strategy);
            // Existing registrations are removed first so that repeated start commands do not add
            // duplicate listeners.
            stopLocationUpdates();

            if (useFusedProvider)
                startFusedUpdates();
            else
                startLocationManagerUpdates();
        }
        else
        {
            stopSelf();
        }

        DebugLog.debug(TAG, "Service started");
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        handleLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }
}
