/*
 * Both public methods go through distanceMetres, which gets metres from Location.distanceBetween,
 * and only differ in the divisor: 1000 for kilometres, the international mile for miles.
 */
package com.garreno.teltalio.utils;

import android.location.Location;

/**
 * Straight-line distances between two points given in degrees.
 */
public abstract class GeoDistanceUtils {

    /**
     * Exact international mile, so 16093.44 metres gives 10.0 miles.
     */
    private static final float METRES_PER_MILE = 1609.344f;

    public static float distanceKm(double lat1, double lng1, double lat2, double lng2) {
        return distanceMetres(lat1, lng1, lat2, lng2) / 1000f;
    }

    public static float distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        return distanceMetres(lat1, lng1, lat2, lng2) / METRES_PER_MILE;
    }

    private static float distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        // distanceBetween writes the distance into results[0], so one slot is enough.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
