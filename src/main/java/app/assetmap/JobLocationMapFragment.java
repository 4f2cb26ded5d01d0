/*
 * Shows a job's address as one marker on a Google map and opens directions when the marker's info
 * window is tapped. initMap() requests the map. Its callback loads the job named by the "job_id"
 * argument, stores the job's address, and for valid coordinates adds a titled marker and animates
 * to zoom 12. setUserVisibleHint() warns when there is no usable address, and onDestroy() clears
 * the map and turns the location layer off.
 */
package app.assetmap;

import android.content.Context;
import android.os.BaseBundle;

import java.sql.SQLException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import map.fragment.BaseMapFragment;

import app.location.LocationUtils;

public class JobLocationMapFragment extends BaseMapFragment {

    /**
     * Kept here rather than in the base map field. It stays null until the callback runs, so each
     * initMap() call before then requests another callback.
     */
    private GoogleMap googleMapWrapper = null;
    /**
     * Null until the map callback finds a job with an address. A visibility change before that
     * shows the no-location toast.
     */
    private Address address;

    /**
     * setMyLocationEnabled(false) is called only while location permission is held, the same
     * condition under which onMapReady() called setMyLocationEnabled(true).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleMapWrapper != null){
            googleMapWrapper.clear();
            if (!PermissionUtils.hasMissingLocationPermissions(getContext())){
                googleMapWrapper.setMyLocationEnabled(false);
            }
        }
        System.gc();
    }

    @Override
    public void initMap() {
        if (googleMapWrapper == null) {
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMapWrapper = googleMap;
                    googleMapWrapper.getUiSettings().setMyLocationButtonEnabled(true);
                    //check for permissions
                    if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
                        googleMapWrapper.setMyLocationEnabled(true);
                    }

                    Job job = null;
                    BaseBundle args = getArguments();
                    if (args != null) {
                        try {
                            // A missing "job_id" reads as 0.
                            job = getHelper().getJobDao().queryForId(args.getInt("job_id"));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    if (job != null) {
                        address = job.getAddress();
                    }
                    if (address != null) {
                        if (address.hasValidLatLng()) {
                            MarkerOptions marker = new MarkerOptions();
                            marker.position(address.getLatLng());
                            // The snippet is the template name, if any, then the full address,
                            // each followed by a newline. For example, a template "Service" and an
                            // address "1 Main St" give "Service\n1 Main St\n". With no template it
                            // starts with "\n".
                            String title = "";
                            JobTemplate jobTemplate = job.getJobTemplate();
                            if (jobTemplate != null) {
                                title += jobTemplate.getName();
                            }
                            title += "\n" + address.getFullAddress();
                            title += "\n";
                            marker.snippet(title);
                            // The identifier is appended straight after the directions_to text,
                            // with no separator added.
                            marker.title(getActivity().getString(R.string.directions_to) + job.getIdentifier());
                            googleMapWrapper.addMarker(marker);

                            googleMapWrapper.animateCamera(CameraUpdateFactory.newLatLngZoom(address.getLatLng(), 12));
                            googleMapWrapper.setOnInfoWindowClickListener(marker2 -> onMarkerClick(marker2));
                        }
                    }
                }

                // Hides the info window, then opens directions to the stored address field rather
                // than to the marker's position.
                private void onMarkerClick(Marker marker) {
                    if (address != null) {
                        marker.hideInfoWindow();
                        Context context = getContext();
                            if (context != null){
                               LocationUtils.openDirections(context, address);
                            }
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded() is checked because getString() throws on a fragment that is not attached.
        if (isVisibleToUser && isAdded()) {
            if (address == null || !address.hasValidLatLng()) {
                MessageUtils.showToast(getActivity(), getString(R.string.no_location_found_for_job));
            }
        }
    }
}
