/*
 * Shows one asset's stored location on a Google map, with the asset taken from the host
 * AssetViewerActivity. The map comes from initMap() or setUserVisibleHint(). onMapReady() then
 * builds directionsMarker, drops it at the asset's address and makes its info window open
 * directions. The edit button added in onCreateView() opens a pin-picker activity on the host.
 * showLocation() and showCoordinates() place a given point, save it as a new Address and mark the
 * asset dirty. refresh() reloads the asset and redraws the marker.
 */
package app.assetmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.assets.activities.AssetViewerActivity;
import com.garreno.teltalio.assets.activities.SimpleAssetMapPinPickerActivity;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.sql.SQLException;

import app.callbacks.Refreshable;
import app.errors.ExceptionHandler;
import app.location.LocationUtils;

import map.fragment.BaseMapFragment;

public class AssetLocationMapFragment extends BaseMapFragment implements View.OnClickListener, Refreshable {
  /**
   * Built in onMapReady(). refresh() and showLocation() only move and re-add it, so they need
   * onMapReady() to have run, and they keep whatever title, snippet and icon it got there.
   */
  private MarkerOptions directionsMarker;
  private Asset asset;
  /**
   * Assigned only in onMapReady(). initMap() and the info-window listener read it, so a point
   * saved later by showLocation(), whose local variable shadows this field, is not seen here.
   */
  private Address address;
  private FragmentActivity hostActivity;

  @Override
  public void onClick(View view) {
    if (map != null && getView() != null && getView().getVisibility() == View.VISIBLE) {
      Intent intent = new Intent(getContext(), SimpleAssetMapPinPickerActivity.class);
      intent.putExtra("title", getString(R.string.change_asset_location));
      try {
        // The asset is reloaded first so the extras carry the latest stored address. A failed
        // reload is logged and the cached address is used.
        asset.refresh();
      } catch (SQLException e) {
        ExceptionHandler.logDataException(hostActivity, e);
      }
      if (asset.getAddress() != null) {
        intent.putExtra("lat", asset.getAddress().getLat());
        intent.putExtra("lng", asset.getAddress().getLng());
        // 15f is put as a float, matching the getFloat("zoom") read in PinPickerMapFragment. With
        // no address, all three extras are left out.
        intent.putExtra("zoom", 15f);
      }
      // Started from the host activity, so the result for request code 21 goes to that activity's
      // onActivityResult() and not to this fragment.
      hostActivity.startActivityForResult(intent, 21);
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout rootView = (FrameLayout) super.onCreateView(layoutInflater, container, savedInstanceState);

    RelativeLayout lowerRight = new RelativeLayout(getActivity());
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    // -1 is RelativeLayout.TRUE, so the button sits at the bottom-left, with the same margin on
    // all four sides.
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
    int m = (int) getResources().getDimension(R.dimen.teltalio_fab_margin_bottom);
    layoutParams.setMargins(m, m, m, m);
    try {
      FloatingActionButton fab = new FloatingActionButton(getActivity());
      fab.setLayoutParams(layoutParams);
      fab.setImageResource(R.drawable.ic_action_edit);
      fab.setOnClickListener(this);
      lowerRight.addView(fab);
      if (rootView != null) {
        rootView.addView(lowerRight);
      }

    } catch (Exception e) {
      // fall back to a plain image button
      ImageButton fab = new ImageButton(getActivity());
      fab.setLayoutParams(layoutParams);
      fab.setImageResource(R.drawable.ic_action_edit);
      fab.setOnClickListener(this);
      lowerRight.addView(fab);
      if (rootView != null) {
        rootView.addView(lowerRight);
      }

    }

    return rootView;

  }

  @Override
  public void onViewCreated(View paramView, Bundle savedInstanceState) {
    super.onViewCreated(paramView, savedInstanceState);
    hostActivity = getActivity();
    // The host must be AssetViewerActivity or this cast throws. The asset it returns is what
    // onClick(), refresh() and onMapReady() work on.
    AssetViewerActivity activity = (AssetViewerActivity) getActivity();
    if (activity != null) {
      asset = activity.getAsset();
    }
  }

  /**
   * The first call requests the map. Later calls only recentre on the address read in onMapReady(), at zoom
   * 15.
   */
  @Override
  public void initMap() {
    if (map == null) {
      getMapAsync(this);
    } else {
      if (address != null) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(address.getLatLng(), 15));
      }
    }
  }

  @Override
  public void refresh() {
    if (asset != null) {
      try {
        asset.refresh();
        if (map != null) {
          // clear() comes after asset.refresh() in the same try, so a failed reload leaves the
          // current marker. A reload whose address is missing or invalid leaves the map empty.
          map.clear();
          if (asset.getAddress() != null && asset.getAddress().hasValidLatLng()) {
            directionsMarker.position(asset.getAddress().getLatLng());
            map.addMarker(directionsMarker);
            moveCamera(asset.getAddress().getLat(), asset.getAddress().getLng(), 15);
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Needs map and directionsMarker, so onMapReady() must have run first. It also stores a new Address row
   * and marks the asset dirty. Each SQL failure is printed and the next step still runs. The zoom
   * is truncated to an int.
   */
  public void showLocation(Latlng latLng, float zoomLevel) {
    map.clear();
    map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latLng.getLat(), latLng.getLng())));
    directionsMarker.position(new LatLng(latLng.getLat(), latLng.getLng()));
    map.addMarker(directionsMarker);
    moveCamera(directionsMarker.getPosition().latitude, directionsMarker.getPosition().longitude, (int) zoomLevel);
    if (asset != null) {
      Address address = new Address();
      address.setLat(latLng.getLat());
      address.setLng(latLng.getLng());
      address.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
      address.setCompany(getCompany());
      try {
        address.create();
      } catch (SQLException e) {
        e.printStackTrace();
      }
      asset.setAddress(address);
      asset.setIsDirty(true);
      try {
        asset.update();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisible() && isVisibleToUser) {
      if (map == null) {
        // Until onMapReady() assigns map, each call here or in initMap() asks for another
        // callback. onMapReady() clears the map first, so a repeat rebuilds the marker instead of
        // doubling it.
        getMapAsync(this);
      }
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.map = googleMap;
    this.map.clear();
    MapsInitializer.initialize(hostActivity);
    // setMyLocationEnabled() throws a SecurityException without location permission, so the
    // location layer is turned on only when no permission is missing.
    if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
      this.map.getUiSettings().setMyLocationButtonEnabled(true);
      this.map.setMyLocationEnabled(true);
    }

    directionsMarker = new MarkerOptions();
    if (asset != null) {
      address = asset.getAddress();
      if (address != null && address.hasValidLatLng()) {
        directionsMarker.position(address.getLatLng());
        directionsMarker.icon(BitmapDescriptorFactory.defaultMarker());
        directionsMarker.snippet(asset.getIdentifier());
        directionsMarker.title("Get Directions to:");
        this.map.addMarker(directionsMarker);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(address.getLatLng(), 15));
        // This listener is set only here and reads the address field when tapped. Without a valid
        // address at map-ready time, the marker has no directions action.
        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick(Marker marker) {
            Context context = getContext();
            if (context != null){
              LocationUtils.openDirections(context, address);
            }
          }
        });
      } else {
        // directionsMarker is then left with no title, snippet or icon, and later markers from
        // refresh() or showLocation() reuse it as it is. A null asset gets neither a marker nor
        // this toast.
        MessageUtils.showToast(getActivity(), getString(R.string.no_location_found_for_asset));
      }
    }
  }

  public void showCoordinates(Double latitude, Double longitude, float zoomLevel) {
    Latlng latLng = new Latlng(latitude, longitude);
    showLocation(latLng, zoomLevel);
  }


}
