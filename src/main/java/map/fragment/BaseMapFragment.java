/*
 * Base map screen built on a Google Maps fragment. initMap, run from onResume, requests the map
 * once, and onMapReady stores it, turns on the my-location layer when permission allows and
 * centers on lastLocation. The signed-in employee and company come from UserViewModel observers
 * registered in onViewCreated and loaded in onStart, with a lazy fallback that reads the stored
 * employee id from the ORM database. Location updates arrive only after a subclass calls
 * observeLocation, which passes them through onLocationUpdate to the overridable
 * onLocationChanged. The marker and camera helpers use map and markers directly, so they must run
 * after onMapReady and initMap.
 */
package map.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.PermissionUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.callbacks.LocationChangeListener;

import java.util.ArrayList;
import java.util.List;

import viewmodels2.LocationViewModel;

import app.logging.DebugLog;

public abstract class BaseMapFragment extends HiltMapFragment implements OnMapReadyCallback {
    /**
     * Set in onAttach from the host activity.
     */
    protected LocationChangeListener listener;
    /**
     * Null until onMapReady; initMap uses this null check to avoid requesting the map again.
     */
    protected GoogleMap map;
    private UserViewModel userViewModel;
    private Context context;
    private Employee employee = null;
    private Company company = null;
    /**
     * Last non-null reading from onLocationUpdate, used by onMapReady to center the camera.
     */
    protected Location lastLocation;
    /**
     * Holds the Marker objects returned by map.addMarker; initMap replaces it with an empty list
     * on every resume, so it only tracks markers added since then.
     */
    protected List markers;

    /**
     * Observer for the current-employee result; getCompany is called on the value directly, so it
     * expects a non-null employee.
     */
    private void onEmployeeChanged(Employee employee) {
        this.employee = employee;
        company = employee.getCompany();
    }

    private void handleSessionResult(Event event) {
        // The event's content is read once; a null content is ignored, and false also does
        // nothing.
        Boolean handled = (Boolean) event.getContentIfNotHandled();

        if (handled == null) return;
        if (handled) {
            // True sends the user to Login with FLAG_ACTIVITY_CLEAR_TOP and then finishes the host
            // activity.
            Intent loginIntent = new Intent(getContext(), Login.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            requireActivity().finish();
        }
    }

    public void addMarker(Latlng location) {
        // A single point is wrapped in a one-element list so addMarkers does the work.
        List<Latlng> markerList = new ArrayList<>();
        markerList.add(location);
        addMarkers(markerList);
    }

    public void addMarkers(List locations) {

        // Each element must be a Latlng, or the cast throws ClassCastException; each one is
        // converted to a Maps LatLng and its marker is kept in markers.
        for (Object object : locations) {

            MarkerOptions marker = new MarkerOptions();
            Latlng location = (Latlng) object;
            marker.position(new LatLng(location.getLat(), location.getLng()));
            markers.add(map.addMarker(marker));
        }
    }

    /**
     * Only the zoom controls are switched here; it returns silently while there is no map or no UI
     * settings.
     */
    public void setLocationButtonEnabled(boolean enabled) {
        if (null == map) return;
        UiSettings ui = map.getUiSettings();
        if (null == ui) return;
        ui.setZoomControlsEnabled(enabled);
    }

    /**
     * Cached after the first non-null result; stays null while getEmployee finds no employee.
     */
    protected Company getCompany() {
        if (company == null) {
            if (getEmployee() != null) {
                company = getEmployee().getCompany();
            }
        }
        return company;
    }

    /**
     * Falls back to the ORM employee DAO using the id stored in preferences; a null result is not
     * cached, so the next call queries again.
     */
    protected Employee getEmployee() {
        if (employee == null) {
            int employeeId = AppPreferences.getEmployeeId(getActivity());
            employee = getHelper().getEmployeeDao().queryForId(employeeId);
        }
        return employee;
    }

    public float getZoomLevel() {
        // Returns 0 while the map or its camera position is not available.
        if (null == map || null == map.getCameraPosition()) return 0;
        return map.getCameraPosition().zoom;
    }

    public void observeLocation() {
        // The view model is scoped to this fragment, and the observer to its view lifecycle, so
        // this must be called while the fragment's view exists.
        LocationViewModel vm = new ViewModelProvider(this).get(LocationViewModel.class);
        vm.getLocationData().observe(getViewLifecycleOwner(), location -> onLocationUpdate((Location) location));
    }

    /**
     * Needs to be override, for location update callback
     */
    public void onLocationChanged(Location location) {
    }

    public void moveCamera(double lat, double lng, int zoomLevel) {
        // Jumps without animation; compare animateToLatLng, which animates and keeps the current
        // zoom.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoomLevel);
        map.moveCamera(update);
    }

    public void animateToLatLng(Latlng latlng) {
        LatLng position = new LatLng(latlng.getLat(), latlng.getLng());
        map.animateCamera(CameraUpdateFactory.newLatLng(position));
    }

    public void moveCameraToZoom(Latlng latLon, int zoom) {
        moveCamera(latLon.getLat(), latLon.getLng(), zoom);
    }

    public void applyMapType(int mapType) {
        // The caller's type codes 1-3 are applied to the map as 2-4
        switch (mapType) {
            case 1:
                map.setMapType(2);
                break;
            case 2:
                map.setMapType(3);
                break;
            case 3:
                map.setMapType(4);
                break;
            // Any other code leaves the map type unchanged and only turns on the traffic layer;
            // nothing in this class turns traffic off again.
            default:
                map.setTrafficEnabled(true);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the permission checks in onMapReady and onDestroy.
        context = getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            // Removes everything drawn on the map, including the markers tracked in markers.
            map.clear();

            // With neither fine nor coarse location granted, this returns early, skipping
            // map.setMyLocationEnabled(false) and System.gc().
            if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(false);
            }
        }
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so markers is reset each time, while the map itself is requested
        // only once.
        this.initMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated runs before onStart, so userViewModel and its observers already exist when
        // the load starts.
        userViewModel.loadCurrentEmployee();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // The result updates the cached employee and company; the loading event drives the
        // redirect to Login.
        userViewModel.getCurrentEmployeeResult().observe(getViewLifecycleOwner(), this::onEmployeeChanged);
        userViewModel.getCurrentEmployeeLoading().observe(getViewLifecycleOwner(), this::handleSessionResult);
    }

    public void initMap() {
        markers = new ArrayList<>();

        // getMapAsync is requested only while no map is held, so onMapReady() normally runs once per
        // fragment instance.
        if (null == map) {
            getMapAsync(this);
        }
    }

    public void onLocationUpdate(Location previousLocation) {
        // Null readings are only logged; a non-null one is stored before onLocationChanged sees
        // it.
        if (null != previousLocation) {
            lastLocation = previousLocation;
            onLocationChanged(previousLocation);
            DebugLog.log("fieldapp", "Leaky Updated Location: " + Double.toString(previousLocation.getLatitude()) + "," + Double.toString(previousLocation.getLongitude()));
        } else {
            DebugLog.log("fieldapp", "Leaky Updated Location: NULL");
        }
    }

    // Called once the map is ready for use
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so that helpers called from here, such as moveCameraToZoom, have a map.
        this.map = googleMap;

        UiSettings ui = googleMap.getUiSettings();

        if (null != ui) {
            // The my-location button is enabled whatever the permissions; only the location layer
            // depends on them.
            ui.setMyLocationButtonEnabled(true);

            if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // This early return also skips the camera move below, so without fine or
                    // coarse permission the camera is not centered on lastLocation.
                    return;
                }
                this.map.setMyLocationEnabled(true);
            }
        }

        // Zoom to the last known location, if any.
        if (null != lastLocation) {
            // Example: a last fix at 51.5, -0.12 moves the camera there at zoom 15 without
            // animation.
            moveCameraToZoom(new Latlng(lastLocation), 15);
        }
    }

    /**
     * Called when a Fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity must implement LocationChangeListener; any other activity fails the attach
        // with ClassCastException.
        if (context instanceof LocationChangeListener) {
            listener = (LocationChangeListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnMapEventListener");
        }
    }
}
