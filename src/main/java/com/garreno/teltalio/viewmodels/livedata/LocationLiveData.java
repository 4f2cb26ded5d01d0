/*
 * Streams device locations as LiveData. When it becomes active and fine or coarse location
 * permission is granted, it requests fused location updates built from the stored priority, the
 * minimum displacement and a fastest interval of five seconds. Each update posts the last location
 * of the batch. When it goes inactive, the same callback is removed, and the location client is
 * created once and then reused.
 */
package com.garreno.teltalio.viewmodels.livedata;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.logging.DebugLog;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
public class LocationLiveData extends LiveData {

  /**
   * Milliseconds, so updates arrive at most every five seconds.
   */
  public static final int FASTEST_INTERVAL = 5000;

  private final Context context;
  private final int priority;
  private final float smallestDisplacement;

  private FusedLocationProviderClient fusedLocationProviderClient = null;

  /**
   * One callback instance is shared by the request and the removal, because removeLocationUpdates
   * matches on the callback.
   */
  private LocationCallback locationCallback = new LocationCallback() {
    @Override
    public void onLocationResult(LocationResult locationResult) {
      Location l = locationResult.getLastLocation();
      LocationLiveData.this.postValue(l);
    }
  };

  public LocationLiveData(Context mContext, float smallestDisplacement,
      int priority) {
    this.context = mContext;
    this.smallestDisplacement = smallestDisplacement;
    this.priority = priority;
  }

  /**
   * Defaults to a minimum displacement of 3 metres and high-accuracy priority.
   */
  public LocationLiveData(Context mContext) {
    this.context = mContext;

    this.smallestDisplacement = 3f;
    this.priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
  }

  @NonNull
  private FusedLocationProviderClient getFusedLocationProviderClient() {
    if (fusedLocationProviderClient == null) {
      fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
    }
    return fusedLocationProviderClient;
  }

  @Override
  protected void onActive() {
    super.onActive();

    // Location updates are skipped only when both permissions are missing, so coarse permission
    // alone is enough. Without either permission the LiveData stays silent and keeps its previous
    // value.
    if (
        ContextCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
    ) {
      return;
    }

    DebugLog.log("my_tag", "LocationLiveData active");
    FusedLocationProviderClient client = getFusedLocationProviderClient();
    LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setSmallestDisplacement(smallestDisplacement);
    locationRequest.setPriority(priority);
    locationRequest.setFastestInterval(FASTEST_INTERVAL);

    // LiveData calls onActive on the main thread, so Looper.myLooper() delivers the callbacks on
    // the main looper.
    client.requestLocationUpdates(
        locationRequest,
        locationCallback,
        Looper.myLooper()
    );
  }

  @Override
  protected void onInactive() {
    DebugLog.log("my_tag", "LocationLiveData inactive");
    // The client exists only if onActive once got past the permission check, so when permission
    // was never granted there is nothing to remove.
    if (fusedLocationProviderClient != null) {
      fusedLocationProviderClient.removeLocationUpdates(
          locationCallback
      );
    }
  }
}
