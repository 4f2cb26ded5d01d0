/*
 * Hosts the jobs list: a fragment of status tabs, a status and order filter bar, and an asset
 * filter bar that a scanned tag can switch on. A tag read looks up a non-deleted asset. When one
 * is found, the asset bar replaces the filter bar, and the asset identifier is saved to
 * preferences so onCreate can restore that asset filter later. SelectionViewModel values drive the
 * filter bar, and location events drive the progress overlay. Clearing the asset or changing
 * filters brings back the filter bar and saves a null identifier.
 */
package com.garreno.teltalio.activities.jobs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.JobFilterDialogFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.jobs.fragments.JobFilterFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobsTabFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobFilterMenuListener;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.query.AssetQuery;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.widgets.custom.ProgressView;
import com.garreno.teltalio.widgets.job.JobsFilterLayout;

import viewmodels2.ProgressViewModel;
import viewmodels2.SelectionViewModel;

public class JobsViewerActivity extends JobsViewerBase implements View.OnClickListener, JobFilterDialogFragment.OnFilterSelectedListener, JobFilterMenuListener {

    private Context context ;
    private FragmentManager fragmentManager;

    private Asset asset;
    private RelativeLayout assetFilterLayout;
    private RelativeLayout filterLayout;
    private AssetQuery assetQuery;
    private SelectionViewModel viewModel;
    private ProgressView progressView;

    /**
     * Null events, handled events and null states all hide the overlay; a message is applied only
     * when the state has a non-null one.
     */
    private void applyProgressState(Event event) {
        if (event == null || event.getHandled()) {
            progressView.setVisibility(View.GONE);
            return;
        }
        ProgressViewModel.ProgressState state = (ProgressViewModel.ProgressState)event.getContentIfNotHandled();
        if (state != null) {
            this.progressView.setVisibility(View.VISIBLE);
            if (state.getMessage() != null) {
                this.progressView.setMessage(state.getMessage());
            }
        }
        else {
            this.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Branches on the asset field, not on the parameter; both callers set the field to the same
     * value first. When no asset was found, a toast names the identifier and the normal filter bar
     * comes back.
     */
    private void showAssetInfo(String assetIdentifier, Asset asset) {
        TextView assetNameView = findViewById(R.id.asset_name);
        TextView assetIdentifierView = findViewById(R.id.asset_identifier);
        if (this.asset  != null) {

            this.assetFilterLayout.setVisibility(View.VISIBLE);
            this.filterLayout.setVisibility(View.GONE);

            String assetName = asset.getName();
            String assetId = asset.getIdentifier();
            if (assetName.equals(""))
                assetName = getString(R.string.unknown);

            assetNameView.setText(assetName);
            assetIdentifierView.setText(assetId);
        }
        else {
            MessageUtils.showToast(getApplicationContext(),
                    getString(R.string.no_asset_for, assetIdentifier));
            this.assetFilterLayout.setVisibility(View.GONE);
            this.filterLayout.setVisibility(View.VISIBLE);
        }
        // Saved in both branches, so a failed lookup stores null and drops any earlier asset
        // filter.
        this.saveAssetIdentifier();
    }

    private void saveAssetIdentifier() {
        String assetIdentifier = null;

        if (this.asset != null)
            assetIdentifier = this.asset.getIdentifier();

        // Writes the identifier, or null when no asset is set; onCreate restores an asset only
        // when the stored value is non-null.
        AppPreferences.saveString(context, "asset_identifier", assetIdentifier);
    }

    private void applyStatusFilter(Integer id) {
        // Needs the jobs_filter_by view to be a JobsFilterLayout; otherwise this cast throws.
        JobsFilterLayout filterLayout = (JobsFilterLayout) this.filterLayout;
        filterLayout.updateFilter(id);
    }

    private void applyPriorityFilter(Integer id) {
        JobsFilterLayout filterLayout = (JobsFilterLayout) this.filterLayout;
        filterLayout.updateOrder(id);
    }

    @Override
    protected void onTagRead(String tagId) {
        super.onTagRead(tagId);
        // The tag text may match an asset's identifier or its name.
        this.asset = this.assetQuery.getNotDeletedAssetByIdentifierOrName(tagId);

        this.showAssetInfo(tagId, this.asset);

    }

    @Override
    public void onClick(View view) {
        // Clearing drops the asset, restores the filter bar and saves a null identifier, so the
        // next launch does not restore the asset filter.
        if (view.getId() == R.id.clearAssetFilter) {
            this.assetFilterLayout.setVisibility(View.GONE);
            this.filterLayout.setVisibility(View.VISIBLE);
            this.asset = null;
            this.saveAssetIdentifier();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_tabbed_viewpager_container);
        setupToolbar();
        this.viewModel = new ViewModelProvider(this).get(SelectionViewModel.class);
        // The contract id stream sets the filter bar's status filter, and the subcontractor id
        // stream sets its order.
        this.viewModel.getContractIdData().observe(this, id -> {
            this.applyStatusFilter((Integer) id);
        });
        this.viewModel.getSubcontractorIdData().observe(this, id -> {
            this.applyPriorityFilter((Integer) id);
        });

        context = getAppContext();
        fragmentManager = getSupportFragmentManager();
        // The tab fragment gets this activity's intent extras, which may be null.
        JobsTabFragment tabFragment = JobsTabFragment.newInstance(getIntent().getExtras());
        // Add status tabs
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container_job_status, tabFragment)
                .commit();
        // Create an asset query to get more info about the asset when need to
        this.assetQuery = this.getCompany().getAssetQuery();
        this.assetFilterLayout = findViewById(R.id.jobs_asset_filter_by);
        this.filterLayout = findViewById(R.id.jobs_filter_by);
        findViewById(R.id.clearAssetFilter).setOnClickListener(this);
        // Load the asset from preferences, then show asset layout by hiding filter layout
        String assetIdentifier = AppPreferences.getStringPref(this, "asset_identifier", null);
        if (assetIdentifier != null) {
            String id = assetIdentifier;
            // The restore looks up by identifier only, unlike a tag read, which also matches
            // names.
            asset = this.getCompany().getAssetQuery().getNotDeletedAssetByIdentifier(id);
            showAssetInfo(id, asset);
        }
        // applyProgressState uses this view, so it has to be looked up here in onCreate.
        this.progressView = findViewById(R.id.progress_dialog_view);
    }

    @Override
    public void onDestroy() {
        this.asset = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }




    @Override
    public void onFilterChanged(int progressTypeId, int orderTypeId) {
        // Any filter change ends asset filtering: the asset is dropped, the filter bar is
        // refreshed and a null identifier is saved.
        this.assetFilterLayout.setVisibility(View.GONE);
        this.asset = null;
        this.filterLayout.setVisibility(View.VISIBLE);
        ((JobsFilterLayout)filterLayout).refresh();
        this.saveAssetIdentifier();

    }

    @Override
    protected void createLocationObserver() {
        // Replaces the inherited location observer with one that passes each event to
        // applyProgressState.
        locationObserver = event -> {
            this.applyProgressState((Event) event);
        };
    }

    @Override
    public void onFilterMenuSelected() {
        // Returns when the container is empty or already shows the filter fragment, so repeated
        // menu taps don't stack copies on the back stack.
        Fragment parent = fragmentManager.findFragmentById(R.id.fragment_container_job_status);
        if (parent == null || parent instanceof JobFilterFragment ){
            return;
        }

        JobFilterFragment itemFragment = new JobFilterFragment();
        // The back stack entry lets Back return to the fragment that was shown before, such as the
        // job tabs.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container_job_status, itemFragment)
                .addToBackStack("jobs_list_fragment")
                .commit();
    }
}
