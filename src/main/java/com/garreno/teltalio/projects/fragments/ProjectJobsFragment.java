/*
 * Shows the jobs of one project, passed as the "project" parcelable argument, in a RecyclerView
 * with a sort label and an empty-state view. onViewCreated builds the adapter, reads the saved
 * sort index and direction, clamps the index when asset management is not viewable, and asks
 * JobProjectViewModel for a search by project id, employee and sort order. Each cursor the view
 * model publishes goes to onJobsLoaded, which swaps it into the adapter and toggles the empty
 * view. The menu opens a sort dialog, whose buttons store the new order and rerun the search, or
 * starts job creation.
 */
package com.garreno.teltalio.projects.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.jobs.JobTabCreate;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.utils.AppPreferences;

import app.adapters.JobListAdapter;
import app.callbacks.JobViewListener;
import app.filter.JobSortOrder;
import app.job.intents.JobIntents;
import providers.JobsContract;
import app.settings.SettingsStore;
import viewmodels2.JobProjectViewModel;

public class ProjectJobsFragment extends JobsFragmentHiltBase implements JobViewListener {
  private JobProjectViewModel jobsViewModel;

  /**
   * The jobs list RecyclerView
   */
  private RecyclerView recyclerView;
  /**
   * An empty View drawn when the items view has no items to display.
   */
  private View emptyView;
  /*
    Order By Label TextView
   */
  private TextView orderByTextView;
  /**
   * Adapter for the jobs list RecyclerView.
   */
  private JobListAdapter jobsAdapter;
  /**
   * Set in onViewCreated; the sort dialog and the create-job intent use it, so both need the view
   * to exist.
   */
  private FragmentActivity hostActivity;

  /**
   * Selected Project for displaying jobs.
   */
  private Project project;
  /**
   * Current index and direction; each dialog button replaces them before the search is rerun.
   */
  JobSortOrder sortSettings;
  /**
   * Decides which orderings list the dialog shows; comes from the session store or, failing that,
   * a new SettingsStore.
   */
  private SettingsStore assetConfig;

  /**
   * Without asset management, a saved index not below the shorter ordering list's length is replaced
   * by 0 ascending and saved, so the dialog opens on a valid entry.
   */
  private int resetOrderingIfNoAssetConfig(int sortIndex) {
    // For example, with five entries in the shorter list, a saved index of 6 becomes 0 ascending,
    // while index 3 is kept.
    if (!this.assetConfig.canViewAssetManagement() &&
        sortIndex >= getResources().getStringArray(R.array.project_jobs_orderings_no_asset_config).length) {
      AppPreferences.saveProjectJobsSettings(this.getContext(), 0, true);
      sortIndex = 0;
    }
    return sortIndex;
  }

  private void onJobsLoaded(Cursor data) {
    // The label is refreshed even when the cursor is null.
    String descriptor = sortSettings.describe(getContext());
    orderByTextView.setText(descriptor);
    if (data != null) {
      jobsAdapter.swapCursor(data);
      // Ties the cursor to CONTENT_URI so later job changes notify it.
      data.setNotificationUri(requireContext().getContentResolver(), JobsContract.CONTENT_URI);
    }

    // A null or closed cursor leaves the empty view as it was; otherwise the view shows only for
    // zero rows.
    if (data != null && !data.isClosed()) {
      if (data.getCount() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  private void onSortAscendingClicked(DialogInterface dialog, int which) {
    AlertDialog alert = (AlertDialog) dialog;
    ListView defaultListView = alert.getListView();
    // The which argument identifies the button, so the chosen ordering is read from the list's
    // checked position.
    int i = defaultListView.getCheckedItemPosition();
    sortSettings.setSort(i, true);
    //save
    AppPreferences.saveProjectJobsSettings(getContext(), i, true);
    // The result reaches onJobsLoaded through the observer registered in onViewCreated.
    jobsViewModel.submitContractSearch(project.getId(), getEmployee(), sortSettings);
  }

  private void onSortDescendingClicked(DialogInterface dialog, int which) {
    AlertDialog alert = (AlertDialog) dialog;
    ListView defaultListView = alert.getListView();
    int i = defaultListView.getCheckedItemPosition();
    sortSettings.setSort(i, false);
    //save
    AppPreferences.saveProjectJobsSettings(getContext(), i, false);
    jobsViewModel.submitContractSearch(project.getId(), getEmployee(), sortSettings);
  }

  private void onSortResetClicked(DialogInterface dialog, int which) {
    // Reset ignores the checked item and returns to index 0 ascending.
    sortSettings.setSort(0, true);
    //save
    AppPreferences.saveProjectJobsSettings(getContext(), 0, true);
    jobsViewModel.submitContractSearch(project.getId(), getEmployee(), sortSettings);
  }

  private void openCreateJob() {
    Intent intent = new Intent(hostActivity, JobTabCreate.class);
    intent.putExtra("selectedProject", project);
    intent.putExtra("isShortcut", false);
    // These flags bring an existing JobTabCreate instance forward instead of stacking another
    // copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
  }

  /**
   * Registered in onViewCreated against the view lifecycle at RESUMED, so its items appear only
   * while the view is resumed.
   */
  private final MenuProvider menuProvider = new MenuProvider() {

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
      inflater.inflate(R.menu.project_jobs_menu, menu);
    }

    @Override public boolean onMenuItemSelected(@NonNull MenuItem item) {
      Bundle bundle = new Bundle();
      if (item.getItemId() == R.id.menu_sort) {

        showSortDialog(bundle);
        return true;
      }
      if (item.getItemId() == R.id.menu_add) {
        openCreateJob();
        return true;
      }

      return false;
    }

  };

  public static ProjectJobsFragment newInstance(Project project) {
    ProjectJobsFragment fragment = new ProjectJobsFragment();
    Bundle args = new Bundle();
    args.putParcelable("project", project);
    fragment.setArguments(args);
    return fragment;
  }

  private void showSortDialog(Bundle bundle) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
    dialog.setTitle(R.string.order_by);
    int sortIndex = sortSettings.getSortIndex();

    String[] items = getResources().getStringArray(R.array.project_jobs_orderings);
    // Which list is shown depends on asset management; the click listener is null, so picking an
    // item only moves the check mark until a button is pressed.
    if (!this.assetConfig.canViewAssetManagement()) {
      dialog.setSingleChoiceItems(getResources().getStringArray(R.array.project_jobs_orderings_no_asset_config), sortIndex, null);
    } else {
      dialog.setSingleChoiceItems(items, sortIndex, null);
    }

    dialog.setPositiveButton(R.string.ascending, (dialog1, which) -> {
      onSortAscendingClicked(dialog1, which);

    });
    dialog.setNegativeButton(R.string.descending, (dialog12, which) -> {
      onSortDescendingClicked(dialog12, which);

    });
    dialog.setNeutralButton(R.string.reset, (dialog13, which) -> {
      onSortResetClicked(dialog13, which);
    });
    dialog.show();
  }

  @Override
  public void onJobItemClicked(View v, Job job, Bundle args) {

    // Null jobs are ignored; otherwise JobIntents builds the intent that opens the job.
    if (job != null) {
      Intent intent = JobIntents.jobIntent(job);
      startActivity(intent);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View rootView;
    // Only binds views here; adapter, sort order and query are set up in onViewCreated.
    rootView = inflater.inflate(R.layout.fragment_project_jobs, container, false);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    emptyView = rootView.findViewById(R.id.empty);
    orderByTextView = (TextView) rootView.findViewById(R.id.orderBytTextView);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    try {

      hostActivity = getActivity();
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(hostActivity);
      recyclerView.setLayoutManager(layoutManager);
      jobsAdapter = new JobListAdapter(requireContext(), null, true);
      jobsAdapter.setListener(this);
      recyclerView.setAdapter(jobsAdapter);

      int sortOrder = AppPreferences.getProjectJobsOrderBy(this.getContext());
      boolean sortType = AppPreferences.isProjectJobsOrderAscending(this.getContext());
      assetConfig = getSessionStore();
      if (assetConfig == null) {
        assetConfig = new SettingsStore(hostActivity);
      }
      // Must follow the assetConfig fallback, since the clamp reads it.
      int sort = resetOrderingIfNoAssetConfig(sortOrder);
      sortSettings = new JobSortOrder(sort, sortType);

      Bundle bundle = this.getArguments();

      // Without arguments no view model is made and no search runs, so the list stays empty.
      if (bundle != null) {
        project = bundle.getParcelable("project");
        jobsViewModel = new ViewModelProvider(this).get(JobProjectViewModel.class);
        // Observed with the view lifecycle, so cursors stop arriving once the view is destroyed.
        jobsViewModel.getContractsData()
            .observe(getViewLifecycleOwner(), cursor -> onJobsLoaded((Cursor) cursor));
        jobsViewModel.submitContractSearch(project.getId(),
            getEmployee(), sortSettings);

      }
    } catch (Exception ex) {

      // Any failure during setup finishes the host activity.
      ex.printStackTrace();
      Activity activity = getActivity();
      if (activity != null) {
        activity.finish();
      }
    }

    // Outside the try, so the menu is added even when setup failed.
    requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
  }
}
