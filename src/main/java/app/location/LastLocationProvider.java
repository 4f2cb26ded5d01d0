/*
 * Asks the fused location client for the last known location and reports the outcome through one
 * callback method. On success it hands over the location, which may be null when no fix exists. On
 * failure it logs the message and passes null, so callers cannot tell a failed lookup from a
 * missing fix.
 */
package app.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

import com.google.android.gms.location.LocationServices;

import app.errors.ErrorLog;

public class LastLocationProvider {
    private final FusedLocationProviderClient locationClient;

    public LastLocationProvider(Context context) {
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    private static void onLocationError(LocationCallback callback, Exception e) {
        ErrorLog.getInstance().log("Error trying to get last location: %s", e.getMessage());
        callback.onLocationChanged(null);
    }

    public void requestLastLocation(LocationCallback callback) {
        this.locationClient.getLastLocation().addOnSuccessListener(result -> {
            callback.onLocationChanged((Location) result);
        }).addOnFailureListener(e -> {
            onLocationError(callback, e);
        });
    }

    public interface LocationCallback {
        void onLocationChanged(Location location);
    }
}
