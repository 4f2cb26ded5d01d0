/*
 * Listener receiving a new latitude and longitude as boxed doubles.
 */
package app.callbacks;

public interface LocationChangeListener
{
    void onLocationChanged(Double latitude, Double longitude);
}
