/*
 * Project picker dialog. It lists projects from a local search and can first sync projects from
 * the server. The view is built in onCreateDialog and returned again from onCreateView, so
 * onViewCreated runs. That is where receivers are registered, the adapter and ViewModel observers
 * are set up, and the first search is submitted. Searches go to JobProjectViewModel, and their
 * cursor comes back through getJobsData into onCursorLoaded. The search button enqueues
 * SyncProjectsWorker when online and then searches again once the work finishes. Selecting a row
 * or pressing reset passes the project, or null, to the parent fragment's ProjectSelectListener
 * and dismisses. onDetach unregisters both receivers.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.data.store.DatabaseHelpers;
import app.filter.ProjectFilter;
import app.filter.ProjectSelectListener;

import adapters.ProjectListAdapter;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.tasks.SyncProjectsWorker;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.google.android.material.snackbar.Snackbar;

import provider.ProjectContract;

import viewmodels2.JobProjectViewModel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
public class JobProjectListDialog extends androidx.fragment.app.DialogFragment implements ProjectSelectListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private Employee employee;
    private Company company;
    private Company userCompany;
    private ProjectListAdapter projectAdapter;
    private ProjectSelectListener projectSelectedListener;
    private View dialogView;
    private TextView emptyText;
    private View progressView;
    private EditText searchEditText;
    private JobProjectViewModel projectsViewModel;
    private ImageButton searchButton;
    /**
     * Set in onViewCreated and null before it. The connectivity checks and receiver registration
     * go through this activity.
     */
    private FragmentActivity hostActivity;
    private TextView offlineMessageText;
    private View resetButton;

    /**
     * Registered on the host activity for CONNECTIVITY_ACTION. Each network change re-evaluates
     * the offline message.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateOfflineMessage();
        }
    };

    /**
     * Listens for the local broadcast "project_limit_reached" and shows a snackbar.
     */
    private final BroadcastReceiver limitReachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showProjectLimitMessage();
        }
    };

    private void updateOfflineMessage() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A connection that is still being set up counts as online. No active network info counts
        // as offline.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            connected = true;
        }
        if (!connected) {
            offlineMessageText.setVisibility(View.VISIBLE);
        } else {
            offlineMessageText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the search field's window token. It does nothing once the fragment has no context, such
     * as after dismissal.
     */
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
     * Fires whenever the ViewModel's default loader emits. The refreshData value is ignored, and
     * the search reruns with the current text, just as searchProjects does.
     */
    private void onProjectsLoaded(Boolean refreshData) {
        //query for project list
        String searchTerms = searchEditText.getText().toString();
        projectsViewModel.submitJobSearch(searchTerms, this.getEmployee(), new ProjectFilter(0, 0, 0));
    }

    /**
     * Null or closed cursors are ignored and the previous list stays. The notification URI lets
     * project changes (ProjectSync, ProjectCleanup) reach this cursor.
     */
    private void onCursorLoaded(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            projectAdapter.swapCursor(cursor);
            cursor.setNotificationUri(hostActivity.getContentResolver(), ProjectContract.projectContentUri);
            if (cursor.getCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.no_projects_found);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            // The keyboard is hidden after each delivered result, not only after a button press.
            hideKeyboard();
        }
    }

    /**
     * A finished sync, whatever its result, restores the search button and runs the local search again.
     */
    private void onSyncFinished(WorkInfo workInfo) {
        //check status and if completed show projects
        if (workInfo != null && workInfo.getState().isFinished()) {
            // Reverses the visibility changes made in syncProjects. isFinished is true for
            // succeeded, failed and cancelled work alike.
            searchButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            String helperText = searchEditText.getText().toString();
            searchProjects(helperText);
        }
    }

    /**
     * The "can_reset" flag is read in onViewCreated. When true, the reset button is shown, and it
     * reports a null project.
     */
    public static JobProjectListDialog newInstance(boolean dialogReset) {
        JobProjectListDialog dialog = new JobProjectListDialog();
        Bundle args = new Bundle();
        args.putBoolean("can_reset", dialogReset);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Submits a local search only. Results arrive later through the getJobsData observer.
     * getEmployee may hit the database on its first call.
     */
    private void searchProjects(String searchTerms) {
        Bundle args = new Bundle();
        args.putString("name_search", searchTerms);
        projectsViewModel.submitJobSearch(searchTerms, this.getEmployee(), new ProjectFilter(0, 0, 0));
    }

    /**
     * The worker gets the current search text as "project_name", not the searchTerms parameter.
     */
    private void syncProjects(String searchTerms) {
        Context context = getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The sync is refused only when no network is available and Wi-Fi is also off or unknown.
        // Wi-Fi being on is enough to go ahead.
        if (!SystemUtils.isNetworkAvailable(context) &&
                (wifiManager == null || !wifiManager.isWifiEnabled())) {
            MessageUtils.showToast(getContext(), "No internet found." +
                    "Please try check your connectivity");
        } else {
            //start work manager
            progressView.setVisibility(View.VISIBLE);
            // The search button is hidden and the list is emptied until onSyncFinished restores
            // them. This stops a second sync from being started from this button while one is
            // running.
            searchButton.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.loading_wait_TXT);
            projectAdapter.swapCursor(null);
            Data.Builder builder = new Data.Builder();
            builder.putString("project_name", searchEditText.getText().toString());
            final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SyncProjectsWorker.class)
                    .setInputData(builder.build())
                    .build();

            WorkManager.getInstance(context).enqueue(workRequest);
            // Observed with the fragment itself as lifecycle owner, so updates stop when the
            // fragment is destroyed. Intermediate states are ignored by onSyncFinished.
            WorkManager.getInstance(context).getWorkInfoByIdLiveData(workRequest.getId())
                    .observe(this, workInfo -> onSyncFinished(workInfo));
        }

    }

    private void showProjectLimitMessage() {
        // The search field is the snackbar anchor. Before onCreateDialog it is null and the
        // message is skipped.
        if (searchEditText != null) {
            View hostView = searchEditText;
            Snackbar snackbar = Snackbar.make(hostView, R.string.project_limit_reached, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onProjectSelected(Project project) {
        // The chosen project is forwarded first, then the dialog closes.
        projectSelectedListener.onProjectSelected(project);
        dismiss();
    }

    /**
     * Cached after the first non-null result. It stays null while no employee can be loaded.
     */
    protected Company getCompany() {
        if (company == null && this.getEmployee() != null) {
            company = this.getEmployee().getCompany();
        }
        return company;
    }

    /**
     * Reads the employee id from preferences and queries the DAO once. A null result is not
     * cached, so the next call queries again.
     */
    protected Employee getEmployee() {
        if (employee == null) {
            int mEmployeeID = AppPreferences.getEmployeeId(Teltalio.getAppContext());
            employee = (Employee) DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(mEmployeeID);
        }
        return employee;
    }

    /**
     * Instantiate the interface listener to receive events from within the dialog
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is the parent fragment, not the activity. The dialog must be shown from
            // a fragment that implements ProjectSelectListener, or attaching throws.
            projectSelectedListener = (ProjectSelectListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("You must implement OnJobProjectSelectedListener");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clearing reruns the local search with empty terms. Search runs a server sync when
        // connected and a local search otherwise. Reset reports a null project. Every branch ends
        // by hiding the keyboard.
        if (id == R.id.clearSearchTerms) {
            searchEditText.setText("");
            searchProjects("");
        } else if (id == R.id.searchButton) {
            ConnectivityManager cm = (ConnectivityManager) hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            boolean isConnected = false;
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
            if (isConnected) {
                syncProjects(searchEditText.getText().toString());
            } else {
                searchProjects(searchEditText.getText().toString());
            }
        } else if (id == R.id.cancelButton) {
            dismiss();
        } else if (id == R.id.resetButton) {
            projectSelectedListener.onProjectSelected(null);
            dismiss();
        }
        hideKeyboard();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.please_select_project));
        // Inflated with no parent and kept in dialogView. onCreateView hands the same view back,
        // which is what triggers onViewCreated and the data loading.
        dialogView = View.inflate(this.getContext(), R.layout.dialog_job_project_list, null);
        searchEditText = (EditText) dialogView.findViewById(R.id.searchProjectsEditText);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        emptyText = (TextView) dialogView.findViewById(R.id.empty);
        progressView = dialogView.findViewById(R.id.progress);
        searchButton = (ImageButton) dialogView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        final View cancelButton = dialogView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        resetButton = dialogView.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);
        offlineMessageText = (TextView) dialogView.findViewById(R.id.offlineMessageTextView);
        final ImageButton clearButton = (ImageButton) dialogView.findViewById(R.id.clearSearchTerms);
        clearButton.setOnClickListener(this);
        // Calls getCompany, which can trigger the employee database lookup while the dialog is
        // built.
        userCompany = getCompany();
        builder.setView(dialogView);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return dialogView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The connectivity receiver is unregistered only if onViewCreated captured an activity.
        // The local limit receiver is unregistered on every detach.
        if (hostActivity != null) {
            hostActivity.unregisterReceiver(connectivityReceiver);
        }
        LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(limitReachedReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        hostActivity = getActivity();
        if (hostActivity != null) {
            // Both receivers are registered only when an activity is present. Without one, the
            // else branch dismisses the dialog before anything is set up.
            hostActivity.registerReceiver(connectivityReceiver, connectivityFilter);
            IntentFilter filter = new IntentFilter();
            filter.addAction("project_limit_reached");
            LocalBroadcastManager.getInstance(Teltalio.getAppContext()).registerReceiver(limitReachedReceiver, filter);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
            recyclerView.setLayoutManager(mLayoutManager);

            // The adapter starts without a cursor. The first search result fills it through
            // onCursorLoaded.
            this.projectAdapter = new ProjectListAdapter(hostActivity, null, this);
            this.recyclerView.setAdapter(projectAdapter);

            Bundle args = this.getArguments();
            // The reset button is visible only when "can_reset" is present and true. INVISIBLE
            // keeps its space in the layout.
            if (args != null && args.containsKey("can_reset") && args.getBoolean("can_reset")) {
                resetButton.setVisibility(View.VISIBLE);
            } else {
                resetButton.setVisibility(View.INVISIBLE);
            }

            // The ViewModel is scoped to this fragment, so its searches belong to this dialog
            // only.
            projectsViewModel = new ViewModelProvider(this).get(JobProjectViewModel.class);

            //model behaviour listeners
            final LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
            projectsViewModel.getDefaultLoader().observe(lifecycleOwner, loaded -> onProjectsLoaded((Boolean) loaded));
            projectsViewModel.getJobsData().observe(lifecycleOwner, cursor -> onCursorLoaded((Cursor) cursor));

            String searchTerms = searchEditText.getText().toString();
            searchProjects(searchTerms);
            // Sets the offline message from the current state instead of waiting for the next
            // connectivity broadcast.
            updateOfflineMessage();
        } else {
            dismiss();
        }
    }
}
