/*
 * Shows the jobs of one status as map markers and opens a job's screen when a marker's info window
 * is tapped. jobStatusId comes from the arguments or setStatusFromBundle and is saved as the
 * scoped current_tab preference. JobsViewModel loads the list for that status, and the JobList
 * observer passes each result to showJobMarkers. showJobMarkers does nothing until onMapReady has
 * stored mapController, so onMapReady requests the list again once the map exists.
 * onInfoWindowClick reads the identifier back from the marker title and looks the job up in the
 * local database.
 */
package com.garreno.teltalio.location.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.viewmodels.JobsViewModel;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import app.data.store.DatabaseHelpers;
import app.job.intents.JobIntents;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;

public class JobsViewMapFragment extends HiltBaseFragment implements
        GoogleMap.OnInfoWindowClickListener,
        View.OnClickListener,
        OnMapReadyCallback {

    private GoogleMap mapController = null;
    private FragmentActivity activity;
    private MapView mapView;
    private View progressContainer;
    private TextView statusText;
    /**
     * Status whose jobs are shown; stays 1 when no argument supplies one.
     */
    private int jobStatusId = 1;
    private JobsViewModel jobsViewModel;

    /**
     * Status 1 opens the job screen on tab 2; every other status opens it on tab 0.
     */
    private int getViewMode() {
        if (jobStatusId == 1) {
            return 2;
        }
        return 0;
    }

    /**
     * The flag from the cursor LiveData is ignored; any change reloads the list for the current
     * status.
     */
    private void reloadJobs(Boolean dirty) {
        jobsViewModel.loadJobList(jobStatusId);

    }

    /**
     * Draws nothing while the map is not ready or the view is not visible, and then leaves the
     * progress container as it was.
     */
    private void showJobMarkers(List<Job> jobList) {

        if (mapController != null) {

            if (getView() != null && getView().getVisibility() == View.VISIBLE) {

                mapController.clear();

                int jobCount = 0;
                int displayedMarkers = 0;
                LatLngBounds mapBounds = null;


                if (jobList != null) {
                    if (jobList.size() > 0) {
                        jobCount = jobList.size();
                        final LatLngBounds.Builder centerBuilder = new LatLngBounds.Builder();


                        for (Job job : jobList) {
                            Address a = job.getAddress();
                            if (a != null && a.hasValidLatLng()) {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(a.getLatLng());
                                markerOptions.snippet(a.getFullAddress());
                                // onInfoWindowClick takes the text before the first comma as the identifier. An
                                // identifier containing a comma would not match.
                                String text = job.getIdentifier() + ", " + job.getJobTemplate().getName();
                                markerOptions.title(text);
                                centerBuilder.include(markerOptions.getPosition());
                                // Rebuilt after each included position, so the bounds always cover
                                // every marker added so far.
                                mapBounds = centerBuilder.build();

                                mapController.addMarker(markerOptions);
                                mapController.setOnInfoWindowClickListener(this);
                                displayedMarkers++;
                            }
                        }
                        if (mapBounds != null) {
                            // Fits all markers inside the full display size with padding of 20
                            // percent of the width, e.g. 216 px on a 1080 px wide screen.
                            int parkingLotWidth = getResources().getDisplayMetrics().widthPixels;
                            int parkingLotHeight = getResources().getDisplayMetrics().heightPixels;
                            int parkingLotPadding = (int) (parkingLotWidth * 0.20);
                            mapController.animateCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, parkingLotWidth, parkingLotHeight, parkingLotPadding));
                        }
                    }

                }

                // Jobs without an address or valid coordinates count toward the total but not the
                // displayed number, e.g. 10 jobs with 3 lacking coordinates give 7 and 10; both
                // stay 0 for a null or empty list.
                updateCountText(displayedMarkers, jobCount);

                setProgressVisible(true);

            }
        }
    }

    private void updateCountText(int displayedMarkers, int jobCount) {
        if (statusText != null) {
            // Uses activity, which onViewCreated sets.
            statusText.setText(activity.getString(R.string.showing_asset_marker_results, displayedMarkers, jobCount));
        }
    }

    /**
     * true hides the container with GONE and false shows it; onViewCreated shows it and
     * showJobMarkers hides it after drawing.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateStatusColor() {
        // Looks up the colour resource for the current status in JobStatus.sStatusColors and
        // applies it to the status text.
        int colorId = JobStatus.sStatusColors.get(jobStatusId);

        if (getActivity() != null) {
            int color = androidx.core.content.ContextCompat.getColor(getActivity(), colorId);
            statusText.setTextColor(color);
        }
    }

    public void setStatusFromBundle(Bundle args) {
        // Needs activity and jobsViewModel from onViewCreated; any exception is caught and
        // ignored, leaving whatever steps already ran, so jobStatusId may change without a reload.
        try {
            jobStatusId = args.getInt("job_status_id", 1);
            AppPreferences.saveScopedInt(activity, "current_tab", jobStatusId);
            jobsViewModel.loadJobList(jobStatusId);
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {

        if (mapController != null) {
            if (getView() != null && getView().getVisibility() == View.VISIBLE) {
                // Toggles between normal and satellite; any other map type switches to normal.
                if (mapController.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    mapController.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_jobs_map, container, false);

        // A MapView from an earlier view is destroyed and mapController cleared, so onViewCreated
        // requests a map for the new MapView.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapController = null;

        mapView = rootView.findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);

        progressContainer = rootView.findViewById(R.id.progressContainer);

        View statusCellView = rootView.findViewById(R.id.jobStatusCountView);

        statusText = statusCellView.findViewById(R.id.txtJobStatusType);

        final FloatingActionButton mapTypeButton = rootView.findViewById(R.id.MapTypeButton);
        mapTypeButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Turns location display off only when permissions are present, the same condition under
        // which onMapReady turned it on.
        if (mapController != null) {
            if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
                mapController.setMyLocationEnabled(false);
            }
            mapController.clear();
        }

        if (mapView != null) {
            mapView.onDestroy();
        }

        System.gc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }

        Bundle args = new Bundle();
        args.putInt("job_status_id", jobStatusId);

        // Reloads on every resume; the observer redraws the markers if the map is ready and the
        // view visible.
        jobsViewModel.loadJobList(jobStatusId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();

        setProgressVisible(false);

        Bundle args = getArguments();
        if (args != null) {
            // Without the job_status_id key, the current status is kept and neither the preference
            // nor the text colour is updated.
            if (args.containsKey("job_status_id")) {
                jobStatusId = args.getInt("job_status_id", 1);
                AppPreferences.saveScopedInt(activity, "current_tab", jobStatusId);
                updateStatusColor();
            }

        }

        final JobsViewMapFragment fragment = this;

        jobsViewModel = new ViewModelProvider(this).get(JobsViewModel.class);
        // Both observers are bound to the view lifecycle, so they are removed with the view and
        // added again for a new one.
        jobsViewModel.getCursorLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            fragment.reloadJobs((Boolean) aBoolean);
        });

        jobsViewModel.getJobList().observe(getViewLifecycleOwner(), jobList -> {
            fragment.showJobMarkers(jobList);
        });

        jobsViewModel.loadJobList(jobStatusId);

        // The map is requested once per created view.
        if (mapController == null) {
            mapView.getMapAsync(this);
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // the marker text starts with the job identifier
        String parts[] = marker.getTitle().split(",");
        String jobIdentifier = parts[0];
        Job job = null;
        // Finds the first job with that identifier for the current company; a SQL error or no
        // match leaves job null and the tap does nothing.
        QueryBuilder<Job, Integer> queryBuilder = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();
        try {
            queryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(getCompany().getID()))
                    .and()
                    .eq("identifier", SelectArgUtils.stringSelectArg(jobIdentifier));
            job = queryBuilder.queryForFirst();
        } catch (SQLException ex) {
            ex.printStackTrace();
            job = null;
        }

        if (job != null) {
            marker.hideInfoWindow();

            // The tab chosen by getViewMode depends on the status being shown.
            Intent intent = JobIntents.jobIntentWithTab(job, getViewMode());

            startActivity(intent);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapController = googleMap;

        UiSettings uiSettings = googleMap.getUiSettings();
        if (uiSettings != null) {
            // The location button and layer are enabled only with location permissions; a
            // SecurityException from the layer is ignored, so the map still loads.
            if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
                uiSettings.setMyLocationButtonEnabled(true);

                try {
                    mapController.setMyLocationEnabled(true);
                } catch (SecurityException se) {

                }

            }

        }


        Bundle b = new Bundle();
        b.putInt("job_status_id", jobStatusId);

        // Loads the list again now that mapController is set, because showJobMarkers drew nothing
        // for results delivered before this point.
        jobsViewModel.loadJobList(jobStatusId);

        MapsInitializer.initialize(activity);

    }

}
