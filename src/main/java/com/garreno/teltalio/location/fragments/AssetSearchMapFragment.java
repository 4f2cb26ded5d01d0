/*
 * Shows assets on a map and reruns an asset search for the visible region, passing a tapped
 * marker's asset string to the host activity. onMapReady wires the map listeners, then either
 * centers on lat/lng arguments or waits up to ten seconds for a device location, and subscribes to
 * LocationViewModel and MapViewModel. p(int) records how the camera was last moved in cameraMode
 * and pendingDelay, and M0 then posts runSearch when cameraMode is 1. runSearch asks MapViewModel
 * to load markers for the current bounds, and the MapData observer hands them to showMarkers. The
 * programmaticMove flag is raised before every camera update this code issues, so p gives those
 * moves a zero delay instead of one second.
 */
package com.garreno.teltalio.location.fragments;

import android.content.Context;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.assets.fragments.AssetSearchResultsFragment;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import app.dialog4.AppProgressDialog;
import app.logging.DebugLog;
import qa.CameraUpdateFactory;
import qa.GoogleMap;
import qa.MapsInitializer;
import qa.OnMapReadyCallback;
import app.map2.Marker;

import viewmodels2.LocationViewModel;
import viewmodels2.MapViewModel;

public class AssetSearchMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.a_2, GoogleMap.b_2, View.OnClickListener, CompoundButton.OnCheckedChangeListener, GoogleMap.d_2, GoogleMap.f_2, GoogleMap.c_3 {
    /**
     * Set in onAttach from the host context; p0 reports a single selected asset through it.
     */
    AssetSearchResultsFragment.OnSelectedAssetsListener listener;
    /**
     * Carries both the ten-second location wait and the delayed runSearch, so
     * removeCallbacksAndMessages(null) in p, onPause and onDestroy cancels all of them together.
     */
    final Handler handler = new Handler();
    private MapView mapView;
    private TextView resultsText;

    private Context appContext;

    private FloatingActionButton zoomOutButton, zoomInButton;
    /**
     * Set by p: 1 after a move this code started, otherwise the reason p received; M0 searches
     * only while it is 1.
     */
    public int cameraMode = 0;
    /**
     * Raised just before each camera update made here and consumed by p, which then chooses an
     * immediate search over the one-second wait.
     */
    boolean programmaticMove = false;

    private ProgressBar progressBar;
    /**
     * Number of markers matching the argument filters, computed once in onViewCreated; it stays 0
     * without arguments and is shown as the total next to the received count.
     */
    private long assetCount;

    private Location currentLocation;
    private boolean awaitingLocation = false;  // whether we're waiting to move camera
    /**
     * Milliseconds M0 waits before runSearch: 0 after a programmatic move, 1000 otherwise.
     */
    private int pendingDelay;
    private MapViewModel mapViewModel;
    /**
     * View lifecycle owner the LiveData observers were last registered with; onMapReady compares
     * it so the same view never gets a second observer.
     */
    private LifecycleOwner observedOwner;
    private GoogleMap mapController;
    private AppProgressDialog loadingDialog;

    /**
     * Posted by onMapReady with a ten-second delay; if neither a location nor a call to p has
     * cleared awaitingLocation by then, it drops the dialog and searches the current region once.
     */
    private void cancelLocationWait() {
        if (awaitingLocation) {
            awaitingLocation = false;
            loadingDialog.dismiss();
            runSearch();
        }
    }

    /**
     * Requires onMapReady to have run, since it reads mapController and mapViewModel; results
     * arrive later through the MapData observer into showMarkers.
     */
    private void runSearch() {

        if (isAdded()) {
            resultsText.setVisibility(View.VISIBLE);
            setLoading(false);

            Bundle b = new Bundle();

            // Without arguments every filter is -99 and the search text is empty, using the same
            // keys onViewCreated reads.
            if (getArguments() != null) {
                b = getArguments();
            } else {
                b.putString("search_terms", "");
                b.putInt("category", -99);
                b.putInt("sub_category", -99);
                b.putInt("type", -99);
                b.putInt("status", -99);
                b.putInt("customer", -99);
                b.putBoolean("parts_only", false);
            }

            // setLoading(false) shows the progress bar and hides the zoom buttons until
            // showMarkers calls setLoading(true).
            resultsText.setVisibility(View.INVISIBLE);
            setLoading(false);
            loadingDialog.show();

            // The visible-region bounds read here and the current orientation are sent to loadMap
            // together with the filter bundle and employee.
            LatLngBounds region = mapController.f().a().s;
            int screenOrientation = appContext.getResources().getConfiguration().orientation;
            mapViewModel.loadMap(region, screenOrientation, false, b, getEmployee());
        }
    }

    private void zoomToCurrentLocation() {
        // With no fix yet only a message is shown; the camera does not move, so no search follows.
        if (currentLocation != null) {
            // Marks the coming move as programmatic so p sets cameraMode to 1 with zero delay;
            // zoom 15 matches the level used for lat/lng arguments.
            programmaticMove = true;
            mapController.b(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15));
        } else {
            MessageUtils.showMessage(getActivity(), getString(R.string.current_location_is_unavailable));
        }
    }

    /**
     * Called by the MapData observer. A null list leaves the existing markers and text in place,
     * but every call ends in setLoading(true), which hides the progress bar and dismisses the
     * loading dialog.
     */
    private void showMarkers(List<MarkerOptions> list) {
        if (list != null) {
            mapController.c();

            resultsText.setVisibility(View.VISIBLE);
            // The count is the number of options received, not the number added: with 12 received
            // and 2 whose m0() is null, 10 markers are added but 12 is reported against
            // assetCount.
            resultsText.setText(getString(R.string.showing_asset_marker_results, list.size(), assetCount));

            if (list.size() > 0) {
                for (MarkerOptions options : list) {
                    if (options.m0() != null) {
                        mapController.addMarker(options);

                    }
                }

            }
        }
        setLoading(true);
    }

    @Override
    public boolean x(Marker marker) {

        zoomInButton.hide();
        zoomOutButton.hide();

        return false;
    }

    @Override
    public void K(Marker marker) {

        zoomInButton.show();
        zoomOutButton.show();

    }

    @Override
    public void M0() {
        if (cameraMode == 1) {
            handler.postDelayed(() -> {
                runSearch();
            }, pendingDelay);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects any host that does not implement OnSelectedAssetsListener, so listener is set
        // whenever the fragment is attached.
        if (context instanceof AssetSearchResultsFragment.OnSelectedAssetsListener) {
            listener = (AssetSearchResultsFragment.OnSelectedAssetsListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement JobAddAssetFragment.OnSelectedAssetsListener");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        // Zoom requests set programmaticMove first so the resulting move searches with no delay;
        // the current-location case does the same through zoomToCurrentLocation.
        switch (v.getId()) {
            case R.id.zoom_in:
                if (mapController != null) {
                    programmaticMove = true;
                    mapController.b(CameraUpdateFactory.d());
                }
                break;
            case R.id.zoom_out:
                if (mapController != null) {
                    programmaticMove = true;
                    mapController.b(CameraUpdateFactory.e());
                }
                break;
            case R.id.current_location:
                zoomToCurrentLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_asset_search_map, container, false);

        FloatingActionButton allBtn = rootView.findViewById(R.id.view_all);
        allBtn.hide();
        allBtn.setOnClickListener(this);

        zoomInButton = rootView.findViewById(R.id.zoom_in);
        zoomInButton.setOnClickListener(this);

        zoomOutButton = rootView.findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(this);

        FloatingActionButton currentLocationButton = rootView.findViewById(R.id.current_location);
        currentLocationButton.setOnClickListener(this);

        resultsText = rootView.findViewById(R.id.showing_results);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.INVISIBLE);

        CheckBox currentLocationCheckbox = rootView.findViewById(R.id.use_current_location);
        currentLocationCheckbox.setVisibility(View.INVISIBLE);

        // Shown as soon as the view is built and kept up until a location arrives, the ten-second
        // wait ends or results are shown; back can cancel it, touching outside cannot.
        loadingDialog = AppProgressDialog.show(getActivity(), "", getString(R.string.loading_wait_TXT), true);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        mapView = rootView.findViewById(R.id.mapView);
        mapView.b(savedInstanceState);

        return rootView;

    }

    @Override
    public void onDestroy() {
        // One outer try keeps any cleanup failure from skipping super.onDestroy, and the inner try
        // keeps a handler failure from skipping the MapView step.
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            if (mapController != null) {
                // j(false) is called only when location permissions are present.
                if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
                    mapController.j(false);
                }
                mapController.c();
            }

            // cancel any messages
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {

            }

            if (mapView != null) {
                mapView.c();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing the dialog and clearing the handler means neither a delayed search nor the
        // location timer fires while paused; onResume requests the map again and onMapReady
        // reposts the timer.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // cancel any pending runnables
            handler.removeCallbacksAndMessages(null);

            if (mapView != null) {
                mapView.e();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.f();

        try {
            MapsInitializer.initialize(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every resume, so onMapReady can run several times for one view; it guards its
        // observers with observedOwner but posts a new ten-second timer each time.
        mapView.getMapAsync(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // Used by runSearch for orientation and by onMapReady for the permission count; it
            // stays null if there is no activity.
            appContext = getActivity().getApplicationContext();
        }

        BaseBundle b = getArguments();

        if (b != null) {

            String query = b.getString("search_terms");

            int category = b.getInt("category");
            int subCategory = b.getInt("sub_category");
            int type = b.getInt("type");
            int status = b.getInt("status");
            int customer = b.getInt("customer");
            boolean partsOnly = b.getBoolean("parts_only");

            // Counts matches synchronously with the same filters runSearch forwards, giving the
            // total shown by showMarkers.
            assetCount = getCompany().getAssetQuery().getAssetMarkerCount(query, category, subCategory, type, status, customer, partsOnly);

        }
        resultsText.setVisibility(View.INVISIBLE);

    }

    @Override
    public void p(int reason) {
        // Clears the wait for a location, and removing all callbacks also drops the ten-second
        // timer and any search M0 had posted.
        awaitingLocation = false;
        // cancel delay running if not complete
        handler.removeCallbacksAndMessages(null);
        if (programmaticMove) {
            // we are moving programmatically (centering on location)
            // search immediately
            cameraMode = 1;
            programmaticMove = false;
            pendingDelay = 0;
        } else {
            // user has moved to search, post a delay to allow
            // further movements
            pendingDelay = 1000;
            // A non-programmatic move leads to a search only if its reason equals 1, because M0
            // checks cameraMode == 1.
            cameraMode = reason;
        }
    }

    @Override
    public void p0(Marker marker) {
        // The marker's b() string is wrapped in a one-element list and passed to the host through
        // listener.
        ArrayList<String> selectedIdentifiers = new ArrayList<>();
        String assetIdentifier = marker.b();
        selectedIdentifiers.add(assetIdentifier);
        listener.onSelectedAssets(selectedIdentifiers);

    }

    /**
     * true hides the progress bar, shows the zoom buttons, calls g().a(true) and dismisses the
     * dialog if showing; false shows the progress bar, hides the zoom buttons and calls
     * g().a(false). Both branches use mapController, so this must run after onMapReady.
     */
    void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.INVISIBLE);
            zoomInButton.show();
            zoomOutButton.show();
            mapController.g().a(true);

            if (loadingDialog.isShowing()) loadingDialog.dismiss();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            zoomInButton.hide();
            zoomOutButton.hide();
            mapController.g().a(false);
        }
    }

    /**
     * Observer callback for LocationViewModel. Every non-null location is stored for the
     * current-location button, but it centers the camera only while awaitingLocation, which also
     * sets programmaticMove for p. The dialog is dismissed even for a null location.
     */
    public void onLocationReceived(Location location) {
        if (location != null) {
            DebugLog.log("my_tag", StringUtils.formatDouble(location.getLatitude(), "%.4f")
                    + " "
                    + StringUtils.formatDouble(location.getLongitude(), "%.4f"));

            currentLocation = location;
            // if we are waiting for the location, then center on it
            if (awaitingLocation) {
                zoomToCurrentLocation();
                awaitingLocation = false;
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapController = googleMap;

        if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
            mapController.g().b(false);
            // are we approved?
            if (PermissionUtils.getMissingLocationPermissions(appContext).size() == 0) {
                // yes, show blue dot
                mapController.j(true);
            }
        }

        mapController.g().c(false);

        mapController.l(this);
        mapController.k(this);
        mapController.m(this);
        mapController.n(this);
        mapController.p(this);

        BaseBundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("lat")) {
            double latitude = bundle.getDouble("lat");
            double longitude = bundle.getDouble("lng");
            // A coordinate exactly 0 skips centering: lat 51.5 with lng 0 leaves the camera where
            // it is, yet awaitingLocation is still cleared.
            if (latitude != 0 && longitude != 0) {
                LatLng initialCenter = new LatLng(latitude, longitude);
                programmaticMove = true;
                mapController.b(CameraUpdateFactory.newLatLngZoom(initialCenter, 15));
            }
            awaitingLocation = false;  // don't wait for location
            // we have centered the camera on the given lat/lng
        } else {
            awaitingLocation = true;
            // start a ten second delay, then run
            // the search if we don't have a location at that point
        }
        LocationViewModel viewModel = new ViewModelProvider(this).get(LocationViewModel.class);
        final AssetSearchMapFragment fragment = this;
        // onResume requests the map on every resume, so observers are registered only when the
        // view lifecycle owner changes; a recreated view gets fresh observers.
        boolean newObserver = observedOwner != getViewLifecycleOwner();
        observedOwner = getViewLifecycleOwner();
        if (newObserver) {
            viewModel.getLocationData().observe(getViewLifecycleOwner(), location -> {
                fragment.onLocationReceived(location);
            });
        }

        // Posted on each onMapReady whether or not arguments centered the camera; when
        // awaitingLocation is already false, cancelLocationWait does nothing.
        handler.postDelayed(() -> {
            fragment.cancelLocationWait();
        }, 10000L);

        mapViewModel = new ViewModelProvider(this).get(MapViewModel.class);
        if (newObserver) {
            mapViewModel.getMapData().observe(getViewLifecycleOwner(), markerOptionsList -> {
                fragment.showMarkers(markerOptionsList);
            });
        }

    }
}
