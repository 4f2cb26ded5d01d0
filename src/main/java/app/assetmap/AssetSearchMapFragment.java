package app.assetmap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Iterator;
import java.util.List;

import app.dialog4.AppProgressDialog;
import app.logging.DebugLog;

import viewmodels2.LocationViewModel;
import viewmodels2.MapViewModel;

/**
 * Asset search map. Searches run only while view-all is on, and each search is bounded by the map
 * area visible at that moment.
 */
public class AssetSearchMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, View.OnClickListener, GoogleMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener {
  private MapView mapView;
  private ProgressBar progressBar;
  private GoogleMap googleMapWrapper;
  private TextView resultsText;
  private FloatingActionButton zoomInButton;
  private FloatingActionButton zoomOutButton;
  private FloatingActionButton viewAllButton;
  Location currentLocation = null;
  final Handler handler = new Handler();
  /**
   * Holds REASON_GESTURE after a camera move the user asked for. Otherwise it holds the reason
   * passed to onCameraMoveStarted(). onCameraIdle() searches only when it equals REASON_GESTURE.
   */
  public int cameraMoveReason = 0;
  private static final int REASON_GESTURE = 1;
  private int searchDelay;
  /**
   * Set just before camera moves started from the buttons or the checkbox. onCameraMoveStarted() reads it once and
   * clears it.
   */
  boolean cameraMovedByUser = false;
  Context appContext;
  private boolean showAll = false;
  private MarkerOptions markerOptions;
  private Marker searchMarker;
  /** The pin picked before the screen was recreated, put back once the new map is ready. */
  private LatLng restoredPin;
  private AppProgressDialog loadingDialog;
  private MapViewModel assetViewModel;
  private boolean firstLoad = true;

  /**
   * Runs 10 seconds after onMapReady(). It searches only if no camera move or location update has cleared
   * firstLoad by then. It always dismisses the dialog.
   */
  private void dismissLoadingAndSearch() {
    if (firstLoad) {
      firstLoad = false;
      searchAssets();
    }
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  private void onMapDataLoaded(List markerOptionsList) {
    updateMarkers(markerOptionsList);
  }

  /**
   * Does nothing unless the fragment is attached and view-all is on. Every filter is sent as -99
   * with an empty search term, together with the visible bounds and the screen orientation.
   */
  private void searchAssets() {
    if (isAdded() && showAll) {
      Bundle args = new Bundle();
      args.putString("search_terms", "");
      args.putInt("category", -99);
      args.putInt("sub_category", -99);
      args.putInt("type", -99);
      args.putInt("status", -99);
      args.putInt("customer", -99);
      args.putBoolean("parts_only", false);

      resultsText.setVisibility(View.INVISIBLE);
      // false shows the spinner and hides the zoom buttons. They come back only when
      // updateMarkers() calls setProgressVisible(true).
      setProgressVisible(false);
      // The blocking dialog is added only while the zoom is below 10. Otherwise the inline spinner is
      // the only loading sign.
      if (googleMapWrapper.getCameraPosition().zoom < 10 && showAll) {
        loadingDialog.show();
      }
      LatLngBounds latLngBounds = googleMapWrapper.getProjection().getVisibleRegion().latLngBounds;
      assetViewModel.loadMap(latLngBounds, appContext.getResources().getConfiguration().orientation, true, args, getEmployee());
    }
  }

  private void moveToCurrentLocation() {
    if (currentLocation != null) {
      cameraMovedByUser = true;
      googleMapWrapper.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15));
    } else {
      MessageUtils.showSnackbar(getActivity(), getString(R.string.current_location_is_unavailable));
    }
  }

  /**
   * Called for every result list. The picked pin is added again from markerOptions after clear(), so
   * markerOptions must hold the last picked point whenever searchMarker is non-null. A null list
   * adds only the pin but still ends the loading state.
   */
  private void updateMarkers(List markerOptionsList) {
    googleMapWrapper.clear();
    if (searchMarker != null) {
      searchMarker = googleMapWrapper.addMarker(markerOptions);
    }
    if (markerOptionsList != null) {
      Iterator iterator = markerOptionsList.iterator();

      while (iterator.hasNext()) {
        MarkerOptions markerOptions = (MarkerOptions) iterator.next();
        DebugLog.debug("my_tag", "update: " + markerOptions.getTitle() + " " + markerOptions.getPosition().latitude + " " + markerOptions.getPosition().longitude);
        googleMapWrapper.addMarker(markerOptions);
      }
    }
    setProgressVisible(true);
  }

  /**
   * showAll has already been flipped by onClick. Turning it off requests nothing new and keeps
   * only the picked pin.
   */
  private void toggleViewAll() {
    if (showAll) {
      viewAllButton.setImageResource(R.drawable.ic_visibility_off_white_24dp);
      searchAssets();
    } else {
      viewAllButton.setImageResource(R.drawable.ic_visibility_white_24dp);
      googleMapWrapper.clear();
      if (searchMarker != null) {
        searchMarker = googleMapWrapper.addMarker(markerOptions);
      }
    }

  }

  /**
   * Keeps at most one pin. The old one gets remove() first, and markerOptions is rebuilt so
   * updateMarkers() re-adds the newest point.
   */
  @Override
  public void onMapClick(LatLng point) {
    markerOptions = new MarkerOptions();
    markerOptions.zIndex(99.0f);
    if (searchMarker == null) {
      markerOptions.position(point);
      searchMarker = googleMapWrapper.addMarker(markerOptions);
    } else {
      searchMarker.remove();
      markerOptions.position(point);
      searchMarker = googleMapWrapper.addMarker(markerOptions);
    }
  }

  /**
   * Only moves flagged in onCameraMoveStarted() as user-initiated start a search, after searchDelay, which is 0 ms
   * for them. Moves with any other reason never search.
   */
  @Override
  public void onCameraIdle() {
    if (cameraMoveReason == REASON_GESTURE) {
      handler.postDelayed(this::searchAssets, searchDelay);
    }
  }

  /**
   * Returns null when there is no pin or when isVisible() is false.
   */
  public Latlng getPickedLatlng() {
    if (searchMarker != null && searchMarker.isVisible()) {
      return new Latlng(searchMarker.getPosition());
    }
    return null;
  }

  /**
   * Always 0 or 1, because onMapClick() replaces the pin instead of adding another.
   */
  public int getMarkerCount() {
    return searchMarker == null ? 0 : 1;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    setUseCurrentLocation(isChecked);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.current_location:
        moveToCurrentLocation();
        return;
      case R.id.view_all:
        if (googleMapWrapper != null && assetViewModel != null) {
          showAll = !showAll;
          toggleViewAll();
        }
        break;
      case R.id.zoom_in:
        if (googleMapWrapper != null) {
          cameraMovedByUser = true;
          googleMapWrapper.animateCamera(CameraUpdateFactory.zoomIn());
        }
        break;
      case R.id.zoom_out:
        if (googleMapWrapper != null) {
          cameraMovedByUser = true;
          googleMapWrapper.animateCamera(CameraUpdateFactory.zoomOut());
        }
        break;
    }

  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
    View localView = paramLayoutInflater.inflate(R.layout.fragment_asset_search_map, paramViewGroup, false);
    viewAllButton = localView.findViewById(R.id.view_all);
    viewAllButton.show();
    viewAllButton.setOnClickListener(this);
    zoomInButton = localView.findViewById(R.id.zoom_in);
    zoomInButton.setOnClickListener(this);
    zoomOutButton = localView.findViewById(R.id.zoom_out);
    zoomOutButton.setOnClickListener(this);
    FloatingActionButton fab = localView.findViewById(R.id.current_location);
    fab.setOnClickListener(this);
    resultsText = localView.findViewById(R.id.showing_results);
    progressBar = localView.findViewById(R.id.progressBar);
    progressBar.setIndeterminate(true);
    progressBar.setVisibility(View.INVISIBLE);
    CheckBox checkBox = localView.findViewById(R.id.use_current_location);
    checkBox.setVisibility(View.VISIBLE);
    checkBox.setOnCheckedChangeListener(this);
    // Back can cancel the dialog, but touching outside it cannot.
    loadingDialog = AppProgressDialog.create(getActivity(), "", getString(R.string.loading_wait_TXT), true);
    loadingDialog.setCancelable(true);
    loadingDialog.setCanceledOnTouchOutside(false);
    firstLoad = true;
    if (savedInstanceState != null) {
      restoredPin = savedInstanceState.getParcelable("picked_pin");
    }
    mapView = localView.findViewById(R.id.mapView);
    // The map view gets the saved state here. Its later lifecycle calls come from onResume,
    // onPause and onDestroy.
    mapView.onCreate(savedInstanceState);
    return localView;
  }

  /**
   * The outer try means a failing cleanup step never skips super.onDestroy(). setMyLocationEnabled(false) is called
   * only while location permission is held.
   */
  @Override
  public void onDestroy() {
    try {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      if (googleMapWrapper != null) {
        if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
          googleMapWrapper.setMyLocationEnabled(false);
        }
        googleMapWrapper.clear();
      }
      try {
        handler.removeCallbacksAndMessages(null);
      } catch (Exception ignored) {
      }

      if (mapView != null) {
        mapView.onDestroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }


  /**
   * Dropping callbacks cancels both pending delayed searches and the 10-second first-load task, so
   * neither runs while paused.
   */
  @Override
  public void onPause() {
    super.onPause();
    try {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
      handler.removeCallbacksAndMessages(null);

      if (mapView != null) {
        mapView.onPause();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // A pin restored but not yet put back on a ready map is kept as well.
    LatLng pin = searchMarker != null ? searchMarker.getPosition() : restoredPin;
    if (pin != null) {
      outState.putParcelable("picked_pin", pin);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
    try {
      MapsInitializer.initialize(appContext);
    } catch (Exception e) {
      e.printStackTrace();
    }
    mapView.getMapAsync(this);
  }

  @Override
  public void onViewCreated(View paramView, Bundle savedInstanceState) {
    super.onViewCreated(paramView, savedInstanceState);
    appContext = getActivity().getApplicationContext();
    resultsText.setVisibility(View.INVISIBLE);
  }

  /**
   * Every camera move cancels queued searches and the first-load task, so only the latest move can
   * search. User-initiated moves search at once; other moves wait 500 ms.
   */
  @Override
  public void onCameraMoveStarted(int reason) {
    firstLoad = false;
    handler.removeCallbacksAndMessages(null);
    if (cameraMovedByUser) {
      cameraMoveReason = REASON_GESTURE;
      cameraMovedByUser = false;
      searchDelay = 0;
    } else {
      searchDelay = 500;
      cameraMoveReason = reason;
    }
  }


  @Override
  public void onMapReady(GoogleMap googleMap) {
    googleMapWrapper = googleMap;
    //check for permissions
    if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
      googleMapWrapper.getUiSettings().setMyLocationButtonEnabled(false);
      if (PermissionUtils.getMissingLocationPermissions(appContext).size() == 0) {
        googleMapWrapper.setMyLocationEnabled(true);
      }
    } else {
      // Without location permission no location update will arrive to dismiss the dialog, so it is
      // dismissed here.
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    }
    googleMapWrapper.getUiSettings().setZoomControlsEnabled(false);
    googleMapWrapper.setOnCameraMoveStartedListener(this);
    googleMapWrapper.setOnCameraIdleListener(this);
    googleMapWrapper.setOnMapClickListener(this);

    if (restoredPin != null) {
      googleMapWrapper.moveCamera(CameraUpdateFactory.newLatLngZoom(restoredPin, 15));
      onMapClick(restoredPin);
      restoredPin = null;
      firstLoad = false;
    }
    Bundle args = getArguments();
    // The "lat" point is applied only while firstLoad is set, so a resume keeps the current
    // viewport. Without it, the first location update or the 10-second task centres the map and
    // searches.
    if (firstLoad && args != null && args.containsKey("lat")) {
      double lat = args.getDouble("lat");
      double lng = args.getDouble("lng");
      // A coordinate of exactly 0 on either axis counts as absent, e.g. (0, 12.5) places nothing
      // and leaves firstLoad unchanged.
      if (lat != 0 && lng != 0) {
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(lat, lng);
        googleMapWrapper.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        onMapClick(latLng);
        firstLoad = false;
      }
    }
    // Observe location data
    LocationViewModel locationViewModel = new ViewModelProvider(this).get(LocationViewModel.class);
    locationViewModel.getLocationData().removeObservers(getViewLifecycleOwner());
    locationViewModel.getLocationData().observe(getViewLifecycleOwner(), location -> onCurrentLocationFound((Location) location));
    handler.postDelayed(() -> dismissLoadingAndSearch(), 10000);
    // Observe map data
    assetViewModel = new ViewModelProvider(this).get(MapViewModel.class);
    assetViewModel.getMapData().removeObservers(getViewLifecycleOwner());
    assetViewModel.getMapData().observe(getViewLifecycleOwner(), markers -> onMapDataLoaded((List) markers));
  }

  /**
   * true ends the loading state: it hides the spinner, shows the zoom buttons and closes the
   * dialog. false starts the loading state.
   */
  void setProgressVisible(boolean visible) {
    if (visible) {
      progressBar.setVisibility(View.INVISIBLE);
      zoomInButton.show();
      zoomOutButton.show();
      googleMapWrapper.getUiSettings().setAllGesturesEnabled(true);
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    } else {
      progressBar.setVisibility(View.VISIBLE);
      zoomInButton.hide();
      zoomOutButton.hide();
      googleMapWrapper.getUiSettings().setAllGesturesEnabled(false);
    }
  }

  /**
   * Without a known location it only shows a snackbar. Otherwise the camera recentres, and then a
   * checked box pins the current location while an unchecked box removes the pin.
   */
  public void setUseCurrentLocation(boolean setCurrentLocation) {
    if (currentLocation != null) {
      cameraMovedByUser = true;
      googleMapWrapper.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15));
      if (setCurrentLocation) {
        onMapClick(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
      } else {
        if (searchMarker != null) {
          searchMarker.remove();
        }
        searchMarker = null;
      }
    } else {
      MessageUtils.showSnackbar(getActivity(), getString(R.string.current_location_is_unavailable));
    }
  }

  /**
   * Only the first non-null location while firstLoad is set moves the camera. Later ones just
   * update currentLocation. The dialog is dismissed even for null.
   */
  public void onCurrentLocationFound(Location location) {
    if (location != null) {
      DebugLog.debug("my_tag", StringUtils.formatDouble(location.getLatitude(), "%.4f") + " " + StringUtils.formatDouble(location.getLongitude(), "%.4f"));
        currentLocation = location;
        if (firstLoad) {
          moveToCurrentLocation();
          firstLoad = false;
        }
    }
    loadingDialog.dismiss();
  }
}
