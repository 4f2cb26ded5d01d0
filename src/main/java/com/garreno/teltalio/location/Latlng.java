/*
 * Value holder for a latitude and longitude pair, built from doubles, a Maps LatLng or an Android
 * Location, with equality and hashing on both coordinates.
 */
package com.garreno.teltalio.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class Latlng {
    /**
     * Defaults to 0.0, 0.0, which the Location constructor keeps when given null, so new
     * Latlng((Location) null) equals new Latlng(0.0, 0.0). The Double constructor may store null.
     */
    private Double lat = 0.0, lng = 0.0;

    public Latlng(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }
    public Latlng(LatLng latlng) {
        this.lat = latlng.latitude;
        this.lng = latlng.longitude;
    }

    public Latlng(Location location) {
        if(location != null) {
            this.lat = location.getLatitude();
            this.lng = location.getLongitude();
        }
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Latlng latlng = (Latlng) o;
        // Objects.equals on boxed Doubles falls back to Double.equals, so NaN matches NaN while
        // 0.0 and -0.0 differ.
        return Objects.equals(lat, latlng.lat) && Objects.equals(lng, latlng.lng);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lat, lng);
    }

    @Override
    public String toString() {
        return "Latlng{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
