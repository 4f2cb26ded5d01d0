package app.callbacks;

/**
 * Latitude and longitude are boxed Doubles, so either one can be null.
 */
public interface LocationListener2
{
    void onLocationChanged(Double latitude, Double longitude);
}
