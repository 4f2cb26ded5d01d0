/*
 * Lets the user pick one point on a Google map and passes each pick to
 * listener.onLocationChanged(). onMapReady() starts from the "lat", "lng" and "zoom" arguments
 * when set, and otherwise calls observeLocation(). onLocationChanged() places only the first fix.
 * Each tap or addMarker() clears the map, moves pinMarker to the point and stores it in
 * selectedLatlng, which getSelectedLatlng() returns.
 */
package app.assetmap;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import map.fragment.BaseMapFragment;

public class PinPickerMapFragment extends BaseMapFragment implements GoogleMap.OnMapClickListener {

  private FragmentActivity hostActivity;
  private MarkerOptions pinMarker;
  private Integer zoomLevel = 15;
  private Latlng selectedLatlng = null;
  /**
   * Set by a tap or the first location fix. After that, location updates are ignored, so a fix
   * never moves a pin the user placed.
   */
  private boolean locationSet = false;


  private Latlng toLatlng(Double lat, Double lng) {
    return new Latlng(lat, lng);
  }

  private void saveLocation(Double lat, Double lng) {
    listener.onLocationChanged(lat, lng);
  }

  @Override
  public void onMapClick(LatLng latLng) {
    if (latLng != null) {
      locationSet = true;
      map.clear();
      pinMarker.position(new LatLng(latLng.latitude, latLng.longitude));
      map.addMarker(pinMarker);
      saveLocation(pinMarker.getPosition().latitude, pinMarker.getPosition().longitude);
      selectedLatlng = toLatlng(pinMarker.getPosition().latitude, pinMarker.getPosition().longitude);
    }
  }

  @Override
  public void addMarker(Latlng latLng) {
    // Needs pinMarker from onMapReady(). A null coordinate fails when unboxed and ends in the
    // toast, after the map has already been cleared.
    map.clear();
    try {
      pinMarker.position(new LatLng(latLng.getLat(), latLng.getLng()));
      map.addMarker(pinMarker);
      saveLocation(pinMarker.getPosition().latitude, pinMarker.getPosition().longitude);
      selectedLatlng = toLatlng(pinMarker.getPosition().latitude, pinMarker.getPosition().longitude);
    } catch (Exception exception) {
      MessageUtils.showToast(Teltalio.getAppContext(), Teltalio.getAppContext().getString(R.string.location_not_found));
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    if (!locationSet) {
      selectedLatlng = new Latlng(location);
      if (selectedLatlng.getLat() != null && selectedLatlng.getLng() != null) {
        addMarker(selectedLatlng);
        moveCameraToZoom(selectedLatlng, zoomLevel);
      }
      // Set even when the fix had no coordinates, so no later fix adds a pin.
      locationSet = true;
    }
  }

  @Override
  public void onViewCreated(View paramView, Bundle savedInstanceState) {
    super.onViewCreated(paramView, savedInstanceState);
    hostActivity = getActivity();
    hostActivity.getBaseContext();
  }

  public Latlng getSelectedLatlng() {
    return selectedLatlng;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.map = googleMap;
    this.map.getUiSettings().setMyLocationButtonEnabled(true);
    if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
      this.map.setMyLocationEnabled(true);
    }
    pinMarker = new MarkerOptions();
    Bundle args = getArguments();
    if (args != null) {
      // Both values must be non-zero, and missing keys read 0, so a point such as lat 0, lng 30
      // counts as unset.
      if (args.getDouble("lat") != 0 && args.getDouble("lng") != 0) {
        selectedLatlng = new Latlng(args.getDouble("lat"), args.getDouble("lng"));
      }
      // The float is truncated, so 15.7f gives 15. Without "zoom", the current 15 is kept.
      zoomLevel = (int) args.getFloat("zoom", zoomLevel);
      if (selectedLatlng != null && selectedLatlng.getLat() != null && selectedLatlng.getLng() != null) {
        addMarker(selectedLatlng);
        moveCameraToZoom(selectedLatlng, zoomLevel);
      }
    } else {
      // With arguments but no usable point, neither a pin nor observeLocation() happens, and the
      // map waits for a tap.
      observeLocation();
    }
    this.map.setOnMapClickListener(this);
  }
}
