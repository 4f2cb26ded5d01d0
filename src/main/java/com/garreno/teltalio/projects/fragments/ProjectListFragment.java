/*
 * Shows a searchable, sortable and filterable list of projects, and opens a project's detail
 * screen when one is picked. The view model runs every query: loadProjects, the default-loader
 * observer and filter changes each pass it the search text, the employee and the shared
 * orderingState, and the cursor it publishes goes to the adapter. When a network is up, the search
 * button first runs a background sync worker and reloads from the local store once the worker
 * finishes; otherwise it only queries locally. Ordering and filter start from saved preferences,
 * and ordering choices are saved back. Two receivers, registered with the view and removed in
 * onDestroyView, drive an offline banner and a project-limit snackbar.
 */
package com.garreno.teltalio.projects.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import adapters.ProjectListAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.tasks.SyncProjectsWorker;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.google.android.material.snackbar.Snackbar;
import app.filter.ProjectFilter;
import app.filter.ProjectSelectListener;
import app.projects.ProjectFilterDialog;
import app.projects.ProjectFilterDialog.FilterListener;
import provider.ProjectContract;
import viewmodels2.JobProjectViewModel;

public class ProjectListFragment extends GroupFragmentHiltBase implements View.OnClickListener, FilterListener, ProjectSelectListener {
    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private ImageButton searchButton;
    private TextView emptyView;
    private TextView offlineMessageView;
    private TextView orderByTextView;
    private View progressView;
    private ProjectListAdapter adapter;
    /**
     * Used only to build the ordering/filter label text.
     */
    private Company company;
    /**
     * Filter type, filter value and ordering index shared by every query call and changed in place
     * by the sort dialog and filter callbacks; it is created in onViewCreated, so anything reading
     * it needs that to have run.
     */
    private ProjectFilter orderingState;

    private JobProjectViewModel jobsViewModel;


    /**
     * Re-evaluates the offline banner on every connectivity broadcast. It is registered in
     * onViewCreated and unregistered in onDestroyView.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateOfflineMessage();
        }
    };


    /**
     * Listens on the local broadcast action "project_limit_reached", registered in onViewCreated.
     */
    private final BroadcastReceiver limitReachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLimitReachedMessage();
        }
    };


    /**
     * The label is refreshed before the query is submitted, so it always describes the ordering
     * the new results use.
     */
    private void loadProjects(String name) {
        updateOrderLabel(orderingState);
        jobsViewModel.submitJobSearch(name, getEmployee(), orderingState);

    }

    /**
     * Goes ahead if SystemUtils reports a network or the Wi-Fi radio is merely enabled, even when
     * not connected. The worker is given the search box's current text under "project_name".
     */
    private void syncAndSearch(String name) {
        Context context = getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (SystemUtils.isNetworkAvailable(context) || (wifiManager != null && wifiManager.isWifiEnabled())) {

            // While syncing, the search button is swapped for the progress view and the adapter is
            // emptied, so a stale list is not shown with the loading message.
            progressView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.loading_wait_TXT);
            adapter.updateCursor(null);
            OneTimeWorkRequest syncProjectsRequest;
            Data.Builder datab = new Data.Builder();
            datab.putString("project_name", searchEditText.getText().toString());
            syncProjectsRequest = new OneTimeWorkRequest.Builder(SyncProjectsWorker.class)
                    .setInputData(datab.build())
                    .build();

            WorkManager.getInstance(context).enqueue(syncProjectsRequest);
            // Observed with the fragment itself as owner; onSyncFinished gets every state change
            // and acts only once the work reaches a finished state.
            WorkManager.getInstance(context).getWorkInfoByIdLiveData(syncProjectsRequest.getId())
                    .observe(this, this::onSyncFinished);
        } else
            MessageUtils.showToast(getContext(), "No internet found.Please try check your connectivity");


    }

    private void updateOrderLabel(ProjectFilter state) {
        String label = state.buildTitle(getContext(), company);
        orderByTextView.setText(label);
    }

    private void showSortDialog(Bundle bundle) {
        final String[] projectOrderings = getResources().getStringArray(R.array.project_orderings);

        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(R.string.order_by);
        // The stored index covers both directions, so it can be as large as twice the number of
        // list entries minus one.
        final int orderBy = this.orderingState.getOrderingIndex();

        // Descending orderings are stored after the ascending ones, so map back to the list position.
        adb.setSingleChoiceItems(projectOrderings, orderBy >= projectOrderings.length ? orderBy - projectOrderings.length : orderBy, null);
        // Ascending stores the checked position, descending stores position plus list length, and
        // reset stores 0.
        adb.setPositiveButton(R.string.ascending, this::onAscendingSelected);
        adb.setNegativeButton(R.string.descending, (dialog, which) -> onDescendingSelected(bundle, projectOrderings, dialog, which));
        adb.setNeutralButton(R.string.reset, this::onResetOrderSelected);
        adb.show();
    }

    private void showLimitReachedMessage() {
        if (this.getView() != null) {
            Snackbar snackbar = Snackbar.make(this.getView(), R.string.project_limit_reached, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * A network that is still connecting counts as available, so the banner shows only when there
     * is no active network or it is neither connected nor connecting.
     */
    private void updateOfflineMessage() {
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        boolean available = info != null && info.isConnectedOrConnecting();
        if (!available) {
            offlineMessageView.setVisibility(View.VISIBLE);
        } else {
            offlineMessageView.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        Context context = getContext();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Reruns the search with the box's current text whenever the default loader emits, whatever
     * value it carries.
     */
    private void onSearchTextChanged(Boolean loading) {
        String name = searchEditText.getText().toString();
        jobsViewModel.submitJobSearch(name, getEmployee(), orderingState);
    }

    /**
     * Null or closed cursors are ignored, leaving the previous list on screen. The notification
     * URI makes later changes under ProjectContract.projectContentUri notify this cursor.
     */
    private void onProjectsCursorChanged(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            adapter.updateCursor(cursor);
            cursor.setNotificationUri(activity.getContentResolver(), ProjectContract.projectContentUri);
        }
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.no_projects_found);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            hideKeyboard();
        }
    }

    /**
     * A finished sync, whatever its result, restores the search button and reloads from the local
     * store.
     */
    private void onSyncFinished(WorkInfo workInfo) {

        if (workInfo != null && workInfo.getState().isFinished()) {
            searchButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            loadProjects(searchEditText.getText().toString());
        }


    }

    /**
     * The checked position is saved to preferences and applied to orderingState before reloading,
     * so the choice persists across launches.
     */
    private void onAscendingSelected(DialogInterface dialog, int which) {

        AlertDialog dlg = (AlertDialog) dialog;
        int val = dlg.getListView().getCheckedItemPosition();
        AppPreferences.setProjectListOrderBy(getContext(), val);
        orderingState.setOrderingIndex(val);
        loadProjects(searchEditText.getText().toString());
        dialog.dismiss();
    }

    /**
     * With four orderings, checking position 2 stores 6, which showSortDialog later maps back to
     * position 2. The current search text is also written into the menu's bundle under
     * "name_search".
     */
    private void onDescendingSelected(Bundle bundle, String[] projectOrderings, DialogInterface dialog, int which) {
        bundle.putString("name_search", searchEditText.getText().toString());
        AlertDialog dlg = (AlertDialog) dialog;
        int val = dlg.getListView().getCheckedItemPosition() + projectOrderings.length;
        AppPreferences.setProjectListOrderBy(getContext(), val);
        orderingState.setOrderingIndex(val);
        loadProjects(searchEditText.getText().toString());

        dialog.dismiss();
    }

    /**
     * Index 0 is the first entry of the list in ascending order.
     */
    private void onResetOrderSelected(DialogInterface dialog, int which) {
        AppPreferences.setProjectListOrderBy(getContext(), 0);
        orderingState.setOrderingIndex(0);
        loadProjects(searchEditText.getText().toString());
        dialog.dismiss();
    }

    /**
     * Fragments are recreated by the framework through this public no-argument constructor, so it
     * must stay.
     */
    public ProjectListFragment() {
    }

    public static ProjectListFragment newInstance() {
        return new ProjectListFragment();
    }

    @Override
    public void onProjectSelected(Project project) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, ProjectViewFragment.newInstance(project.getId()))
                .addToBackStack("project_list")
                .commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clearSearchTerms) {
            searchEditText.setText("");
            loadProjects("");
        } else if (id == R.id.searchButton) {
            ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            boolean available = info != null && info.isConnectedOrConnecting();
            if (available)
                syncAndSearch(searchEditText.getText().toString());
            else
                loadProjects(searchEditText.getText().toString());
        }


        hideKeyboard();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        orderByTextView = view.findViewById(R.id.orderBytTextView);
        searchEditText = view.findViewById(R.id.searchProjectsEditText);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty);
        offlineMessageView = view.findViewById(R.id.offlineMessageTextView);
        progressView = view.findViewById(R.id.progress);

        searchButton = view.findViewById(R.id.searchButton);

        searchButton.setOnClickListener(this);
        ImageButton clearSearchTermsButton = view.findViewById(R.id.clearSearchTerms);
        clearSearchTermsButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations made in onViewCreated; the activity check covers a view torn
        // down before onViewCreated ran.
        super.onDestroyView();
        if (activity != null) {
            activity.unregisterReceiver(connectivityReceiver);
        }
        LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(limitReachedReceiver);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached for the receivers, dialogs and navigation, which all use this activity reference.
        activity = getActivity();
        company = getCompany();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity, so it must be unregistered there in onDestroyView to match.
        activity.registerReceiver(connectivityReceiver, filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("project_limit_reached");
        LocalBroadcastManager
                .getInstance(Teltalio.getAppContext())
                .registerReceiver(limitReachedReceiver, intentFilter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no cursor and reports row picks to this fragment through
        // onProjectSelected.
        adapter = new ProjectListAdapter(activity, null, this);
        recyclerView.setAdapter(adapter);

        // Filter type, filter value and ordering are restored from preferences before the first
        // query uses them.
        int filterBy = AppPreferences.getProjectListFilterBy(getContext());
        int filterValue = AppPreferences.getProjectListFilterValue(getContext());
        int orderBy = AppPreferences.getProjectListOrderBy(getContext());
        orderingState = new ProjectFilter(filterBy, filterValue, orderBy);
        updateOrderLabel(orderingState);

         jobsViewModel = new ViewModelProvider(this).get(JobProjectViewModel.class);

        // Both observers are bound to the view lifecycle, so they stop with the view and are added
        // again when it is rebuilt.
        jobsViewModel.getDefaultLoader().observe(getViewLifecycleOwner(), loaded -> onSearchTextChanged((Boolean) loaded));
        jobsViewModel.getJobsData().observe(getViewLifecycleOwner(), cursor -> onProjectsCursorChanged((Cursor) cursor));

        // Initial query from the local store with whatever text is in the box.
        loadProjects(searchEditText.getText().toString());

        updateOfflineMessage();

        // The menu appears only while the fragment is resumed and is removed along with the view
        // lifecycle.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onFilterChanged(int property, int filter) {
        orderingState.setFilterType(property);
        orderingState.setFilterValue(filter);
        updateOrderLabel(orderingState);
        jobsViewModel.submitJobSearch(searchEditText.getText().toString(), getEmployee(), orderingState);
    }
    /**
     * Filter opens ProjectFilterDialog as a child fragment; sort opens the ordering dialog with a
     * fresh bundle; other items are left for other handlers by returning false.
     */
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.project_list_menu, menu);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem menuItem) {
            Bundle bundle = new Bundle();
            int id = menuItem.getItemId();

            if(id == R.id.menu_filter){
                ProjectFilterDialog dialog = new ProjectFilterDialog();
                dialog.setArguments(bundle);
                if (getChildFragmentManager() != null) {
                    dialog.show(getChildFragmentManager(), "project filter");
                }
                return true;
            } else if (id == R.id.menu_sort){
                showSortDialog(bundle);
                return true;
            }
            return false;
        }

    };
}
