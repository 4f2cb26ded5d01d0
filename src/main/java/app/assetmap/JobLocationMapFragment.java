package app.assetmap;

import android.content.Context;
import android.os.BaseBundle;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.google.android.gms.maps.model.MarkerOptions;

import map.fragment.BaseMapFragment;

import app.location.LocationUtils;

import qa.b_2;
import qa.c_2;
import qa.e_2;

/**
 * Shows the job's address as one marker. Tapping the marker opens directions.
 */
public class JobLocationMapFragment extends BaseMapFragment {

    private c_2 googleMapWrapper = null;
    private Address address;

    /**
     * j(false) is called only while location permission is held, the same condition under which
     * t() called j(true).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleMapWrapper != null){
            googleMapWrapper.c();
            if (!PermissionUtils.hasMissingLocationPermissions(getContext())){
                googleMapWrapper.j(false);
            }
        }
        System.gc();
    }

    @Override
    public void initMap() {
        // The map is requested once. Later calls do nothing.
        if (googleMapWrapper == null) {
            getMapAsync(new e_2() {
                @Override
                public void t(c_2 googleMap) {
                    googleMapWrapper = googleMap;
                    googleMapWrapper.g().b(true);
                    //check for permissions
                    if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
                        googleMapWrapper.j(true);
                    }

                    Job job = null;
                    // A missing job_id argument reads as 0.
                    BaseBundle args = getArguments();
                    if (args != null) {
                        job = getHelper().getJobDao().queryForId(args.getInt("job_id"));
                    }
                    if (job != null) {
                        address = job.getAddress();
                    }
                    if (address != null) {
                        if (address.hasValidLatLng()) {
                            MarkerOptions marker = new MarkerOptions();
                            marker.E0(address.getLatLng());
                            String title = "";
                            JobTemplate jobTemplate = job.getJobTemplate();
                            if (jobTemplate != null) {
                                title += jobTemplate.getName();
                            }
                            // Title is the template name (if any), then the address, then a
                            // trailing newline, e.g. "Repair\n1 Main St\n".
                            title += "\n" + address.getFullAddress();
                            title += "\n";
                            marker.F0(title);
                            marker.G0(getActivity().getString(R.string.directions_to) + job.getIdentifier());
                            googleMapWrapper.a(marker);

                            googleMapWrapper.b(b_2.c(address.getLatLng(), 12));
                            googleMapWrapper.m(marker2 -> onMarkerClick(marker2));
                        }
                    }
                }

                private void onMarkerClick(sa.c_2 marker) {
                    if (address != null) {
                        marker.d();
                        Context context = getContext();
                            if (context != null){
                               LocationUtils.openDirections(context, address);
                            }
                    }
                }
            });
        }
    }

    /**
     * Shows the toast each time the page becomes visible without a valid address, including before
     * the map has loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if (address == null || !address.hasValidLatLng()) {
                MessageUtils.showToast(getActivity(), getString(R.string.no_location_found_for_job));
            }
        }
    }
}
