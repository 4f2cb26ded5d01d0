/*
 * Receives one device location; LocationClient passes null when connecting fails.
 */
package app.location.listener;

import android.location.Location;

public interface LocationCallback {

    void onLocation(Location location);
}
