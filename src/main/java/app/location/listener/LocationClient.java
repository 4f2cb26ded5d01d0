/*
 * Fetches the device's last known location once through Google Play services and passes it to a
 * LocationCallback. The constructor builds the client, registers this object for both connection
 * outcomes and starts connecting. onConnected reads the last location, delivers it and
 * disconnects, while a failed connection delivers null instead.
 */
package app.location.listener;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * LocationClient wraps up Google Play Service location management.
 */
public class LocationClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient client = null;
    private LocationCallback listener;

    /**
     * Creates an instance of the LocationClient used to get a device's last location.
     */
    public LocationClient(Context context, LocationCallback listener) {
        this.listener = listener;

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API);

        // add connection callback
        this.client = builder
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting starts here, so callbacks can arrive without any further call on this object.
        this.client.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Location location = LocationServices.FusedLocationApi.getLastLocation(this.client);
        this.listener.onLocation(location);
        // The client is disconnected right after delivery, so no further readings come unless
        // connect is called again.
        this.client.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        this.listener.onLocation(null);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // nothing action is needed here
    }


}
