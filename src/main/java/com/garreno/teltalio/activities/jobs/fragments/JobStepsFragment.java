/*
 * Shows a job's workflow steps as a list backed by a cursor that JobStepsViewModel loads one level
 * at a time, and sends each tapped step to an action chosen by the job's status and the step's
 * action type. Entering nested levels pushes Bundle frames onto nestedStack, and every change is
 * written as JSON into the job record, so the back button and restoreWorkflowState can replay the
 * levels later. Script steps are run by ScriptFieldView instances cached by template workflow id.
 * Actions go through WorkflowActionHandler and results from started activities through
 * TeltalioJobResultHandler; onViewCreated builds both once the job is loaded, and most callbacks
 * assume it has run with a job argument. Local media broadcasts drive the progress overlay, and a
 * connectivity receiver fills in wifi detail steps.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.adapters.JobWorkflowCursorAdapter;
import app.api.JobActions;
import app.api.JobWorkflowSync;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cache.SparseCache;
import app.callbacks.MediaCallback;
import app.callbacks.ResultCallback;
import com.jakewharton.rxbinding4.widget.RxAdapterView;
import com.jakewharton.rxbinding4.widget.AdapterViewItemClickEvent;
import app.jobs.contract.JobWorkflowContract;
import app.data.store.DatabaseHelpers;
import app.dialog.DialogUtils;
import app.dialog.RejectReasonDialog;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.errors.ResponseException;
import app.workflow2.WorkflowActionHandler;
import app.job.intents.JobIntents;
import app.ipc.ActivityCallback;
import app.jobmenu.JobActionMenuHelper;
import app.logging.DebugLog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.jobfield2.ScriptFieldView;
import app.settings.SettingsStore;
import app.jobmedia.JobActionTask;
import viewmodels2.JobStepsViewModel;
import viewmodels2.ProgressViewModel;
import app.workflow.JobWorkflowScreen;

import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.results.TeltalioJobResultHandler;
import com.garreno.teltalio.activities.AnnotationActivity;
import com.garreno.teltalio.activities.PhotoFullscreenActivity;
import com.garreno.teltalio.activities.PhotoGalleryActivity;
import com.garreno.teltalio.activities.jobs.JobCursorInfo;
import com.garreno.teltalio.activities.jobs.JobIncompleteNote;
import com.garreno.teltalio.activities.jobs.JobRejectNoteActivity;
import com.garreno.teltalio.binders.BindableMessagingToolbarActivity;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.query.JobWorkflowQuery;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.widgets.custom.ProgressView;
import com.garreno.teltalio.widgets.job.JobPausedTimerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

/**
 * Implements the callback interfaces so that the adapter, the reject dialog, the action menu
 * helper, the handlers and ScriptFieldView can call back into this screen. Nearly every callback
 * reads job, adapter or the handlers, all of which onViewCreated sets up.
 */
public class JobStepsFragment extends HiltJobStepsBase
        implements View.OnClickListener, JobWorkflowScreen, RejectReasonDialog.ReasonCallback, ActivityCallback, MediaCallback, JobActionMenuHelper.JobActionCallbacks {
    protected FragmentActivity activity;
    protected Context context;
    public Job job;
    protected JobWorkflowCursorAdapter adapter;
    /**
     * Template id of the nesting level now on screen, where 0 is the top level loaded by
     * navigateToStep(0, 0). openStep compares a requested level with it, and showMandatoryDialog
     * switches the parent's tab back to it.
     */
    protected int currentWorkflowId = 0;
    /**
     * A raw Stack whose entries are Bundles with three int keys: nestedWorkflowId,
     * templateWorkflowId and restoreOpenWorkflowId. Every push, pop and clear goes through a
     * helper that calls saveNestedStack, so the copy stored in the job stays in step with it.
     */
    private Stack nestedStack = new Stack();
    private JobPausedTimerView pausedTimerView;
    private JobActionMenuHelper actionMenuHelper;
    private WorkflowActionHandler workflowHandler;
    private TeltalioJobResultHandler resultHandler;
    private ListView listView;
    private View progressContainer;
    private JobStepsViewModel viewModel;
    private Button acceptButton;
    private Button rejectButton;
    private Button backButton;
    private boolean listShown;
    /**
     * contextMenuPosition is the row of the last long-pressed step. resourceId is kept from
     * onRangeSet so that onRequestPermissionsResult can rerun the same action once the permission
     * is granted.
     */
    private int contextMenuPosition, resourceId;
    /**
     * SparseCache of capacity 5, created in onViewCreated and keyed by template workflow id.
     * clearWorkflowFragments sets it to null; after that openScriptWorkflow does nothing and
     * forwardMessage fails inside its catch.
     */
    private SparseArray workflowFragments;
    /**
     * Built in loadNestedStack with the StackSerializer adapter. saveNestedStack needs it only for
     * a non-empty stack, and onViewCreated loads the stack before any push can happen.
     */
    private Gson gson;
    /**
     * The most recent dialog this fragment showed. openStep dismisses it before showing another,
     * and onPause, onDestroyView and onDestroy dismiss it if it is still showing.
     */
    private AlertDialog activeDialog;
    private ProgressView progressView;
    public ProgressViewModel eventBus;
    /**
     * Set by setupResultObserver in onViewCreated, added to the progress bus in onStart and
     * removed in onStop, so progress events only reach a started fragment.
     */
    protected Observer<Event> resultObserver = null;
    /**
     * List row of the step last acted on. checkMandatorySteps skips this row,
     * onRequestPermissionsResult reads its workflow, and onSaveInstanceState keeps it under
     * "lastPosition".
     */
    private int selectedPosition;
    /**
     * Holds the list click subscription made in onStart. onStop clears it, which disposes the
     * subscription, so each start leaves exactly one live subscription.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Id of the step last selected or returned from an activity, kept across recreation under
     * "lastJobWorkflowID".
     */
    private int lastJobWorkflowId = 0;
    /**
     * Receives the media broadcasts registered in onViewCreated through LocalBroadcastManager.
     * Every UI change goes through runIfAttached, so a broadcast arriving after the view is gone
     * is dropped instead of touching released views. Any exception thrown while handling is
     * swallowed.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        private void showProgress() {
            progressView.setVisibility(View.VISIBLE);
            progressView.setMessage(getString(R.string.processing));
        }

        private void hideProgress() {
            progressView.setVisibility(View.GONE);
        }

        private void showAnnotation(Intent intent) {
            progressView.setVisibility(View.GONE);
            // Falls back to -1 when the broadcast has no workflow id, and the value is passed on
            // unchanged as job_workflow_id.
            int workflowId = intent.getIntExtra("com.garreno.teltalio.actions.media.action.extra_job_workflow_id", -1);
            Intent call = new Intent(activity, AnnotationActivity.class);
            call.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(intent.getStringExtra("com.garreno.teltalio.actions.media.extra.FILEPATH"))));
            call.putExtra("has_jobworkflow", true);
            call.putExtra("paint_colour", Color.RED);
            call.putExtra("job_workflow_id", workflowId);
            // Started from the activity rather than the fragment, so the result goes to the
            // activity, and this fragment's startActivityForResult override, which disables the
            // list, is not involved.
            activity.startActivityForResult(call, 62);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // Each branch posts its work through runIfAttached, so the view changes happen
                // later on the main thread. Only exceptions raised while posting are caught here,
                // not those thrown by the posted work.
                if ("com.garreno.teltalio.actions.media.action.start".equals(action)) {
                    runIfAttached(this::showProgress);
                } else if ("com.garreno.teltalio.actions.media.action.ImageCompressed".equals(action)) {
                    runIfAttached(this::hideProgress);
                } else if ("com.garreno.teltalio.actions.media.action.image_compress_for_annotation".equals(action)) {
                    runIfAttached(() -> showAnnotation(intent));
                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Registered by openWifiDetails two seconds after a wifi details step opens. When the reported
     * network is of wifi type it fills the steps through reportWifiDetails, which also unregisters
     * this receiver, so the values are entered once for each registration.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO);

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                reportWifiDetails();
            }
        }
    };

    /**
     * Calls reload on every cached ScriptFieldView and then drops the cache. If a reload throws,
     * the exception is printed and the cache is kept, because the null assignment is skipped.
     */
    private void clearWorkflowFragments() {
        try {
            for (int i = 0; i < workflowFragments.size(); i++) {
                int key = workflowFragments.keyAt(i);
                ScriptFieldView systemWorkflowFragment = (ScriptFieldView) workflowFragments.get(key);
                systemWorkflowFragment.reload();
            }
            workflowFragments = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up steps by their exact names ("IP", "MAC ADDRESS", "SSID", "BSSID", "SPEED", "RSSI")
     * among the adapter's rows and enters the matching connection value into each one it finds.
     * Nothing is entered unless wifi is connected, but the list is refreshed and the receiver
     * unregistered either way.
     */
    private void reportWifiDetails() {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        int first, second, third, fourth;
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (mWifi.isConnected()) {
            int iP = wifiInfo.getIpAddress();
            first = (iP >>> 24) & 0xFF;
            second = (iP >>> 16) & 0xFF;
            third = (iP >>> 8) & 0xFF;
            fourth = iP & 0xFF;

            JobWorkflow targetWorkflow = findWorkflowByName("IP");
            if (targetWorkflow != null)
                //the address is stored lowest byte first
                JobWorkflowSync.enterActionValue(context, targetWorkflow, getEmployee(),
                        String.valueOf(fourth) + "." +
                                String.valueOf(third) + "." +
                                String.valueOf(second) + "." +
                                String.valueOf(first));

            targetWorkflow = findWorkflowByName("MAC ADDRESS");
            if (targetWorkflow != null)
                JobWorkflowSync.enterActionValue(context, targetWorkflow, getEmployee(),
                        wifiInfo.getMacAddress());

            targetWorkflow = findWorkflowByName("SSID");
            if (targetWorkflow != null)
                JobWorkflowSync.enterActionValue(context, targetWorkflow, getEmployee(),
                        wifiInfo.getSSID());

            targetWorkflow = findWorkflowByName("BSSID");
            if (targetWorkflow != null)
                JobWorkflowSync.enterActionValue(context, targetWorkflow, getEmployee(),
                        wifiInfo.getBSSID());

            // The value is the link speed followed by WifiInfo.LINK_SPEED_UNITS, for example 72
            // gives "72 Mbps".
            targetWorkflow = findWorkflowByName("SPEED");
            if (targetWorkflow != null)
                JobWorkflowSync.enterActionValue(context, targetWorkflow, getEmployee(),
                        String.valueOf(wifiInfo.getLinkSpeed()) + " " + WifiInfo.LINK_SPEED_UNITS);
            targetWorkflow = findWorkflowByName("RSSI");
            if (targetWorkflow != null) {
                JobWorkflowSync.enterActionValue(context, targetWorkflow, getEmployee(), String.valueOf(wifiInfo.getRssi()));
            }
        }
        // Notifying CONTENT_URI reloads any cursor registered through setNotificationUri in
        // onCursorLoaded, and notifyDataSetChanged redraws the rows already bound. Both run on the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JobStepsFragment.this.activity.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
                adapter.notifyDataSetChanged();
            }
        });
        // Unregistering here stops later connectivity broadcasts from entering the values again.
        // The exception thrown when the receiver is not registered is ignored.
        try {
            context.unregisterReceiver(wifiReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Marks the step "Opened", then pushes a frame that records the level the step sits on, and
     * loads the level whose id is the step's own template id. navigateBack later pops that frame
     * and returns to the level in nestedWorkflowId.
     */
    private void openNestedWorkflow(JobWorkflow targetWorkflow) {
        JobWorkflowSync.enterActionValue(context, targetWorkflow, getEmployee(), "Opened");
        pushNestedStep(targetWorkflow.getNetstedWorkflowID(), targetWorkflow.getTemplateWorkflowId(), targetWorkflow.getTemplateWorkflowId());
        navigateToStep(targetWorkflow.getTemplateWorkflowId(), 0);
    }


    /**
     * Reuses the cached ScriptFieldView for the step's template id or creates and caches one, then
     * loads its script, passing the job's status id and args as the trigger. If the cache has been
     * cleared, this does nothing.
     */
    private void openScriptWorkflow(JobWorkflow targetWorkflow, Bundle args) {
        if (workflowFragments != null) {
            ScriptFieldView systemWorkflowFragment = (ScriptFieldView) workflowFragments.get(targetWorkflow.getTemplateWorkflowId());
            if (systemWorkflowFragment != null) {
                systemWorkflowFragment.loadScriptWithTrigger(job.getJobStatus().getID(), args);
            } else {
                //create the fragment for the first time!
                systemWorkflowFragment = new ScriptFieldView(getActivity(), targetWorkflow, getEmployee(), this);
                workflowFragments.put(targetWorkflow.getTemplateWorkflowId(), systemWorkflowFragment);
                systemWorkflowFragment.loadScriptWithTrigger(job.getJobStatus().getID(), args);
            }
        }
    }

    /**
     * The step is opened like a nested step at once. The connectivity receiver is registered only
     * after 2000 ms, and not at all if the view has gone by then.
     */
    private void openWifiDetails(JobWorkflow targetWorkflow) {
        openNestedWorkflow(targetWorkflow);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                //Listen for connectivity changes to read the wifi details
                context.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }, 2000);
    }

    /**
     * tabId is the nesting level to show and newWorkflowId is passed to the view model as the step
     * to load with it. A parent fragment, if present, must implement JobWorkflowScreen, or the
     * cast throws.
     */
    private void navigateToStep(int tabId, int newWorkflowId) {
        if (getParentFragment() != null)
            ((JobWorkflowScreen) getParentFragment()).selectTab(tabId);
        currentWorkflowId = tabId;
        viewModel.loadSteps(job, tabId, newWorkflowId);
    }

    /**
     * Linear scan of the adapter's rows, using compareTo for an exact, case-sensitive name match.
     * Returns the first match, or null when no row matches.
     */
    private JobWorkflow findWorkflowByName(String name) {

        int itemsCount = adapter.getCount();
        for (int i = 0; i < itemsCount; i++) {
            JobWorkflow item = adapter.getJobWorkflow(i);
            if (item.getName().compareTo(name) == 0)
                return item;
        }

        return null;
    }

    /**
     * Returns the 0-based row of the cursor whose _id matches, for example 1 for id 9 in rows with
     * ids [4, 9, 12]. An id that is missing gives the row count (3 in that example), and a missing
     * adapter or a missing or closed cursor gives 0. The cursor is left moved.
     */
    private int findCursorPosition(int jobWorkflowID) {
        int position = 0;

        if (adapter == null) return 0;
        Cursor cursor = adapter.getCursor();

        if (cursor == null || cursor.isClosed())
            return 0;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getInt(cursor.getColumnIndex("_id")) == jobWorkflowID)
                break;
            position++;
            cursor.moveToNext();
        }

        return position;
    }

    /**
     * Rebuilds the step for a returned activity result from its template id extra. Returns null
     * when there is no intent, no extras or no such key, or when the query throws.
     */
    private JobWorkflow getWorkflowFromIntent(Intent intent) {
        if (intent != null &&
                intent.getExtras() != null &&
                intent.getExtras().containsKey("current_jobworkflow_template_id")) {
            JobWorkflowQuery query = new JobWorkflowQuery(job.getCompany(), job);
            try {
                return query.getJobWorkflowByTempaleId(intent.getExtras().getInt("current_jobworkflow_template_id"));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Puts the job on hold, updates the timer and the menu, then runs the same row selection
     * again. onWorkflowSelected reloads the job first, so the second pass sees the status that
     * holdJob stored.
     */
    private void onContinuePaused(ListView l, View v, int pos, long id, DialogInterface dialog, int which) {
        JobActions.holdJob(context, getEmployee(), job);
        pausedTimerView.pause();
        activity.supportInvalidateOptionsMenu();
        onWorkflowSelected(l, v, pos, id);
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }

    /**
     * Central handler for moving from one step to another. When checkMandatory is set, an old step
     * that is mandatory, active, not script or webview, not done and has no value blocks the move
     * with a dialog. Otherwise the nesting stack is adjusted, the optional steps before a chosen
     * step may be checked, and the new step's level is loaded. A null old workflow does nothing.
     */
    private void navigateWorkflow(JobWorkflow oldWorkflow, boolean checkMandatory, JobWorkflow newWorkflow) {
        if (oldWorkflow == null)
            return;

        try {
            // The old step is reloaded so that the done flag and entered value tested below
            // reflect any saves made since the row was read.
            oldWorkflow.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (checkMandatory &&
                oldWorkflow.isMandatory() &&
                oldWorkflow.isActive() &&
                !oldWorkflow.getAction().equals("scriptable") &&
                !oldWorkflow.getAction().equals("webview") &&
                !oldWorkflow.getDone() &&
                (oldWorkflow.getActionValueEntered() == null ||
                        oldWorkflow.getActionValueEntered().equals(""))) {

            showMandatoryDialog(oldWorkflow.getName(), oldWorkflow.getID());
        } else if (newWorkflow != null) {
            int oldNestedStepId = oldWorkflow.getNetstedWorkflowID();
            int newNestedStepId = newWorkflow.getNetstedWorkflowID();
            //decide if adding a new nesting level.
            if ("nestedsteps".equals(newWorkflow.getAction())) {
                pushNestedStep(oldNestedStepId, oldWorkflow.getTemplateWorkflow().getID(), newNestedStepId);
                JobWorkflowSync.enterActionValue(getActivity(), newWorkflow, getEmployee(), "Opened");
            } else if (newNestedStepId == 0) {
                //back at the top level: clear the nested steps stack
                clearNestedStack();
            } else if (oldNestedStepId != newNestedStepId) {
                pushNestedStep(oldNestedStepId, oldWorkflow.getTemplateWorkflow().getID(), newNestedStepId);
            }

            // Chooses the step id that checkOptionalSteps scans up to. Examples: old at level 0
            // and new at level 12 turns the check off; both at 0, or both at 12, scans the rows
            // before the new step; old at 12 and new at 0 or 20 scans the rows before the old
            // step.
            int checkPosition;
            if (oldNestedStepId == 0) {
                if (oldNestedStepId != newNestedStepId) {
                    checkMandatory = false;
                    checkPosition = oldWorkflow.getID();
                } else {
                    // same level: check the optional steps up to the selected one
                    checkPosition = newWorkflow.getID();
                }
            } else {
                if (oldNestedStepId == newNestedStepId) {
                    checkPosition = newWorkflow.getID();
                } else {
                    checkPosition = oldWorkflow.getID();
                }
            }

            if (checkMandatory && !checkOptionalSteps(checkPosition)) {
                return;
            }

            // A nestedsteps target loads its own template level with itself as the target step.
            // Any other target loads the level it belongs to, with its template id as the target.
            if ("nestedsteps".equals(newWorkflow.getAction())) {
                navigateToStep(newWorkflow.getTemplateWorkflowId(), newWorkflow.getTemplateWorkflowId());
            } else {
                navigateToStep(newNestedStepId, newWorkflow.getTemplateWorkflowId());
            }
        }
    }

    /**
     * Reloads and then evicts the cached ScriptFieldView for this step. A missing entry or a
     * cleared cache throws inside the try, and the error is only printed.
     */
    private void releaseWorkflowFragment(JobWorkflow workflow) {
        try {
            ScriptFieldView systemWorkflowFragment = (ScriptFieldView) workflowFragments.get(workflow.getTemplateWorkflowId());
            systemWorkflowFragment.reload();
            workflowFragments.remove(workflow.getTemplateWorkflowId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks arrive through the throttled stream set up in onStart, so only the first click in
     * each 500 ms window reaches onWorkflowSelected.
     */
    private void handleListClick(AdapterViewItemClickEvent clickEvent) {
        onWorkflowSelected(listView, clickEvent.getClickedView(), clickEvent.getPosition(), clickEvent.getId());
    }

    /**
     * Runs whenever the steps Uri observable emits, and only resets the template id held in the
     * view model.
     */
    private void onWorkflowsRefresh(Boolean refreshed) {
        viewModel.resetTemplateId();
    }

    /**
     * Applies a loaded step cursor. A null, closed or empty cursor clears the nesting stack and
     * keeps the old cursor. Otherwise the old cursor is closed, the new one is installed and
     * registered for change notifications on CONTENT_URI, the list scrolls to info.getCount(), and
     * the back button shows when info.getPosition() is above 0.
     */
    private void onCursorLoaded(JobCursorInfo info) {
        if (info != null) {
            Log.d("Teltalio", String.format("Handle results for: %d", info.getPosition()));
            if (isResumed()) {
                setListShown(true);
            }

            Cursor returnedCursor = info.getCursor();

            // moveToFirst returns false for a cursor with no rows, so an empty level counts as a
            // failed load.
            if (returnedCursor == null ||
                    returnedCursor.isClosed() ||
                    !returnedCursor.moveToFirst()) {
                clearNestedStack();
                return;
            }

            if (adapter.getCursor() != null) {
                adapter.getCursor().close();
            }
            adapter.changeCursor(returnedCursor);
            returnedCursor.setNotificationUri(context.getContentResolver(), JobWorkflowContract.CONTENT_URI);

            int lastStepPosition = info.getCount();

            if (lastStepPosition >= 0) {
                scrollToPosition(lastStepPosition);
            }

            if (info.getPosition() > 0) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    private void onProgressChanged(Event progressState) {
        // An Event hands out its content only once: when it is null or already handled, the
        // overlay is hidden. Otherwise getContentIfNotHandled consumes it, and a null message
        // leaves the previous text in place.
        if (progressState == null || progressState.getHandled()) {
            progressView.setVisibility(View.GONE);
            return;
        }

        ProgressViewModel.ProgressState content = (ProgressViewModel.ProgressState) progressState.getContentIfNotHandled();
        if (content != null) {
            progressView.setVisibility(View.VISIBLE);

            if (content.getMessage() != null) {
                progressView.setMessage(content.getMessage());
            }
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * The position parameter receives the step's id from showMandatoryDialog, and
     * findCursorPosition turns it into a row to scroll to.
     */
    private void onMandatoryStepConfirmed(int position, DialogInterface dialogInterface, int i) {
        scrollToPosition(findCursorPosition(position));
        dialogInterface.dismiss();
    }

    /**
     * Reloads the job and passes it to showJob, which reloads it again and rebinds the handlers
     * and the menu.
     */
    private void refreshJobData() {
        try {
            job.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        showJob(job);
    }

    /**
     * Checks rows 0 to count-1 in order, skipping selectedPosition, and stops at the first row the
     * adapter reports as a pending mandatory step, showing its dialog and returning false. A count
     * of 0 or an empty adapter passes. For example, tapping row 3 checks rows 0, 1 and 2.
     */
    public boolean checkMandatorySteps(int count) {
        if (count == 0 || adapter.getCount() == 0) return true;
        for (int i = 0; i < count; i++) {
            if (i == selectedPosition) continue;
            if (!adapter.isMandatoryPending(i)) continue;
            JobWorkflow workflow = adapter.getJobWorkflow(i);
            showMandatoryDialog(workflow.getName(), workflow.getID());
            return false;
        }
        return true;
    }


    /**
     * Walks the cursor from the first row until it reaches the row whose _id equals the argument,
     * so only steps listed before that row are checked. A row that is active, not done, flagged
     * optional and has an empty or null value stops the walk with the mandatory dialog and returns
     * false. When no row has that id, as with the 0 that navigateBack passes, every row is
     * checked. A missing or closed cursor passes.
     */
    private boolean checkOptionalSteps(int jobWorkflowID) {
        Cursor cursor = adapter.getCursor();

        if (cursor == null || cursor.isClosed())
            return true;

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            if (cursor.getInt(cursor.getColumnIndex("_id")) == jobWorkflowID)
                break;

            int isActive = cursor.getInt(cursor.getColumnIndex("active"));
            int isDone = cursor.getInt(cursor.getColumnIndex("done"));
            int isoptional = cursor.getInt(cursor.getColumnIndex("optional"));
            String actionValueEntered = cursor.getString(cursor.getColumnIndex("action_value_entered"));

            if (isActive == 1 &&
                    isDone == 0 &&
                    isoptional == 1 &&
                    (actionValueEntered == null || actionValueEntered.equals(""))) {
                showMandatoryDialog(cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("_id")));
                return false;
            }

            cursor.moveToNext();

        }
        return true;
    }

    /**
     * Popping an empty stack throws EmptyStackException, which is printed, and the stack is saved
     * in either case.
     */
    private void popNestedStep() {
        try {
            nestedStack.pop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveNestedStack();
        }
    }

    /**
     * For statuses 5, 6 and 15 the saved frames are replayed from bottom to top, each by a call to
     * navigateToStep, so currentWorkflowId ends at the top frame's restoreOpenWorkflowId. If
     * replaying throws, the stack is cleared. For any other status the stack is cleared and the
     * job's stored copy is set to null.
     */
    private void restoreWorkflowState() {
        if (job.getJobStatus().getID() == 6 || job.getJobStatus().getID() == 5 || job.getJobStatus().getID() == 15) {
            try {
                ListIterator<Bundle> it = nestedStack.listIterator();
                while (it.hasNext()) {
                    Bundle item = it.next();
                    int nestedWorkflowId = item.getInt("nestedWorkflowId", 0);
                    int templateWorkflowId = item.getInt("templateWorkflowId", 0);
                    int restoreOpenWorkflowId = item.getInt("restoreOpenWorkflowId", 0);

                    navigateToStep(restoreOpenWorkflowId, templateWorkflowId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                clearNestedStack();
            }
        } else {
            clearNestedStack();

            try {
                job.setNestedStepsStack(null);
                job.update();
            } catch (SQLException e) {

            }
        }
    }

    /**
     * Acts only when args hold job_workflow_script_id for a step that exists. If a calling script
     * id is present as well, the list first moves from the step at position 0 to the calling
     * script without the mandatory check. A scriptable step then runs its script, and a webview
     * step is handed to the action handler.
     */
    private void handleScriptArgument(Bundle args) {
        if (args.containsKey("job_workflow_script_id")) {
            RuntimeExceptionDao<JobWorkflow, Integer> workflowDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao();
            JobWorkflow targetWorkflow = workflowDao.queryForId(args.getInt("job_workflow_script_id"));
            if (targetWorkflow != null) {
                try {
                    targetWorkflow.refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (args.containsKey("job_workflow_calling_script_id")) {
                    JobWorkflowQuery query = new JobWorkflowQuery(getCompany(), job);
                    try {
                        JobWorkflow firstWorkflow = query.getJobWorkflowByPosition(0);
                        JobWorkflow callingScript = query.getJobWorkflowById(args.getInt("job_workflow_calling_script_id"));
                        if (callingScript != null) {
                            onWorkflowChanged(firstWorkflow, callingScript, false);
                        } else {
                            MessageUtils.showToast(context, context.getString(R.string.workflow_step_not_found));
                        }
                    } catch (Exception e) {
                        MessageUtils.showToast(context, context.getString(R.string.workflow_step_not_found));
                    }
                }

                if ("scriptable".equals(targetWorkflow.getAction())) {
                    openScriptWorkflow(targetWorkflow, args);
                    // The script id is removed from the fragment's own arguments so that the next
                    // onViewCreated, which passes getArguments here, does not open the script
                    // again.
                    Bundle fragmentArgs = getArguments();
                    if (fragmentArgs != null)
                        fragmentArgs.remove("job_workflow_script_id");
                } else if ("webview".equals(targetWorkflow.getAction())) {
                    try {
                        workflowHandler.handleAction(targetWorkflow, args);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        PermissionUtils.showMissingPermissionsDialog(activity, Manifest.permission.CAMERA);
                    }

                    Bundle fragmentArgs = getArguments();
                    if (fragmentArgs != null)
                        fragmentArgs.remove("job_workflow_script_id");
                }
            }
        }
    }

    /**
     * The selection is applied twice: runOnUiThread runs it at once when called on the main
     * thread, and the posted copy runs after the messages already queued, which includes a newly
     * set cursor being laid out.
     */
    private void scrollToPosition(final int position) {
        listView.clearFocus();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.requestFocusFromTouch();
                listView.setSelection(position);
                listView.smoothScrollToPosition(position);
                listView.requestFocus();
            }
        });

        listView.clearFocus();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.requestFocusFromTouch();
                listView.setSelection(position);
                listView.smoothScrollToPosition(position);
                listView.requestFocus();
            }
        });
    }

    /**
     * Switches the parent's tab back to the current level before the dialog appears. Confirming
     * the dialog scrolls to the blocking step, using the id passed here.
     */
    private void showMandatoryDialog(String workflowName, int workflowID) {
        if (getParentFragment() != null)
            ((JobWorkflowScreen) getParentFragment()).selectTab(currentWorkflowId);
        DialogUtils.createErrorDialogWithListener(activity,
                String.format(context.getString(R.string.mandatory_step), workflowName),
                (dialogInterface, i) -> onMandatoryStepConfirmed(workflowID, dialogInterface, i)).show();
    }

    /**
     * The work is posted to the view's queue rather than run inline, so it runs on the main thread
     * after the current message, and only while the fragment is added and has a view.
     */
    private void runIfAttached(Runnable run) {
        View v = getView();
        //Only run the UI work while the fragment is attached and has a view.
        if (!isAdded() || v == null) {
            return;
        }
        v.post(run);
    }

    /**
     * Posts refreshJobData to the view's main-thread queue, and synchronized only guards the
     * posting. When the fragment is not attached, nothing happens.
     */
    private synchronized void refreshJobInBackground() {
        runIfAttached(this::refreshJobData);
    }

    /**
     * Example: leaving level 0 from template 40 to enter 52 pushes {nestedWorkflowId: 0,
     * templateWorkflowId: 40, restoreOpenWorkflowId: 52}. navigateBack then shows level 0
     * targeting template 40, and restoreWorkflowState reopens 52.
     */
    private void pushNestedStep(int oldNestedRestoreId, int oldTemplateId, int newWorkflowTemplateId) {
        Bundle nestedBundle = new Bundle();
        nestedBundle.putInt("nestedWorkflowId", oldNestedRestoreId);
        nestedBundle.putInt("templateWorkflowId", oldTemplateId);
        nestedBundle.putInt("restoreOpenWorkflowId", newWorkflowTemplateId);
        nestedStack.push(nestedBundle);
        saveNestedStack();
    }

    private void clearNestedStack() {
        try {
            nestedStack.clear();
            saveNestedStack();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveNestedStack();
        }
    }

    /**
     * Writes trigger 3 and the template id into the fragment's own arguments and runs them through
     * handleScriptArgument. getArguments must not be null. The id key is later removed only for
     * scriptable and webview steps.
     */
    @Override
    public void openWorkflow(int templateId) {
        Bundle b = getArguments();
        b.putInt("job_workflow_script_trigger", 3);
        b.putInt("job_workflow_script_id", templateId);
        handleScriptArgument(b);
    }

    /**
     * Editing is allowed only while no mandatory step in the whole list is pending, apart from
     * selectedPosition.
     */
    @Override
    public boolean canEdit() {
        return checkMandatorySteps(adapter.getCount());
    }

    /**
     * Reloads j before adopting it, hands the same instance to both handlers and has the action
     * menu bound again for its status.
     */
    @Override
    public void showJob(Job j) {
        try {
            j.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.job = j;
        workflowHandler.setJob(j);
        resultHandler.setJob(j);
        activity.invalidateOptionsMenu();
    }


    /**
     * Left empty: tab changes are sent to the parent fragment in navigateToStep and in the dialog
     * branches.
     */
    @Override
    public void selectTab(int position) {

    }

    /**
     * The job is changed only when no mandatory step is pending, and the menu is invalidated in
     * both cases so it reflects the current status.
     */
    @Override
    public void completeJob() {
        if (checkMandatorySteps(adapter.getCount())) {
            job = JobActions.startJob(context, getEmployee(), job);
            MessageUtils.showSnackbar(context, getString(R.string.job_has_been_marked_completed));
        }
        activity.invalidateOptionsMenu();
    }

    public int getCurrentWorkflowId() {
        return currentWorkflowId;
    }

    /**
     * Ignored with no job or at status 3, the status openStep answers with job_has_been_completed.
     * The step is found by template id, resourceId is kept for a permission retry, and a
     * ResponseException from the handler is shown as a missing camera permission.
     */
    @Override
    public void onRangeSet(int resourceId, int templateId) {
        if (job == null || (job.getJobStatus().getID() == 3)) {
            return;
        }
        JobWorkflow workflow = job.getJobWorkflowByJobTemplateWorklowId(templateId);
        resultHandler.setJobWorkflow(workflow);

        Bundle b = new Bundle();
        b.putInt("resource_id", resourceId);
        this.resourceId = resourceId;
        selectedPosition = findCursorPosition(workflow.getID());
        try {
            workflowHandler.handleAction(workflow, b);
        } catch (ResponseException e) {
            e.printStackTrace();
            PermissionUtils.showMissingPermissionsDialog(activity, Manifest.permission.CAMERA);
        }
    }

    /**
     * getParentFragmentManager throws IllegalStateException when the fragment has no manager. Only
     * then, and only when the fragment is not added, is the activity's manager used, and otherwise
     * null is returned.
     */
    @Override
    public FragmentManager getUsableFragmentManager() {
        try {
            return getParentFragmentManager();
        } catch (IllegalStateException e) {
            if (!isAdded()) {
                AppCompatActivity appActivity = (AppCompatActivity) getActivity();
                if (appActivity != null) {
                    return appActivity.getSupportFragmentManager();
                }
            }
        }
        return null;
    }

    /**
     * Shows the step again: it is opened as when its template workflow is chosen.
     */
    @Override
    public void showWorkflow(JobWorkflow workflow) {
        openWorkflow(workflow.getTemplateWorkflowId());
    }

    /**
     * Goes through this class's startActivityForResult override, so the list stays disabled until
     * onActivityResult enables it again.
     */
    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posted through runIfAttached, so the cached script view is only released while this fragment
     * still has a view.
     */
    public void releaseWorkflow(JobWorkflow workflow) {
        runIfAttached(() -> releaseWorkflowFragment(workflow));
    }

    /**
     * Puts the job on hold, stops the paused timer view and posts a job refresh so that the menu
     * is rebound for the new status.
     */
    @Override
    public void pauseJob() {
        JobActions.holdJob(context, getEmployee(), job);
        pausedTimerView.pause();
        refreshJobInBackground();
    }

    /**
     * Returns true when the caller may leave the screen: status other than 5 and 6, an empty
     * stack, or any exception. Returns false when back was handled here, either by the
     * optional-step dialog or by showing the level in the top frame before popping it. The back
     * button ignores the result.
     */
    public boolean navigateBack() {
        try {
            if (job.getJobStatus().getID() != 6 && job.getJobStatus().getID() != 5) {
                return true;
            }
            if (!checkOptionalSteps(0)) {
                return false;
            }
            if (nestedStack.isEmpty()) {
                return true;
            }
            Bundle item = (Bundle) nestedStack.peek();
            if (item != null) {
                navigateToStep(item.getInt("nestedWorkflowId", 0), item.getInt("templateWorkflowId", 0));
                popNestedStep();
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps the note screen out of the back stack once the user leaves
     * it.
     */
    @Override
    public void markIncomplete() {
        Intent intent = new Intent(context, JobIncompleteNote.class);
        intent.putExtra("job_id", job.getID());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * Stored only for statuses 5, 6 and 15, the same set that restoreWorkflowState replays. An
     * empty stack is stored as null, anything else as a JSON array from StackSerializer, and
     * job.update writes it. Failures are printed.
     */
    protected void saveNestedStack() {
        if (job.getJobStatus().getID() == 6 || job.getJobStatus().getID() == 5 || job.getJobStatus().getID() == 15) {
            try {
                if (nestedStack.isEmpty()) {
                    job.setNestedStepsStack(null);
                } else {
                    String save = gson.toJson(nestedStack);
                    Log.d("TeltaLio", save);
                    job.setNestedStepsStack(save);
                }
                job.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * position is a template id and visiblePosition a step id for checkOptionalSteps. Statuses 1,
     * 2, 3 and 7 only switch the parent to tab 0 and show the matching info dialog. Otherwise the
     * level opens if it is already current or no earlier optional step is pending; an inactive
     * step shows step_inactive, and an unknown template falls back to the top level with target
     * -1.
     */
    public void openStep(int position, int visiblePosition) {
        if (getActivity() != null && activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        if (job.getJobStatus().getID() == 1) {
            //alert to accept job first.
            if (getParentFragment() != null)
                ((JobWorkflowScreen) getParentFragment()).selectTab(0);

            activeDialog = DialogUtils.createInfoDialogFromResource(activity,
                    R.string.accept_job_first)
                    .show();
        } else if (job.getJobStatus().getID() == 3) {
            if (getParentFragment() != null)
                ((JobWorkflowScreen) getParentFragment()).selectTab(0);

            activeDialog = DialogUtils.createInfoDialogFromResource(activity, R.string.job_has_been_completed)
                    .show();
        } else if (job.getJobStatus().getID() == 7) {
            if (getParentFragment() != null)
                ((JobWorkflowScreen) getParentFragment()).selectTab(0);

            activeDialog = DialogUtils.createInfoDialogFromResource(activity, R.string.job_has_been_marked_incomplete)
                    .show();
        } else if (job.getJobStatus().getID() == 2) {
            if (getParentFragment() != null)
                ((JobWorkflowScreen) getParentFragment()).selectTab(0);

            activeDialog = DialogUtils.createInfoDialogFromResource(activity, R.string.job_has_been_rejected)
                    .show();
        } else if (position == currentWorkflowId || checkOptionalSteps(visiblePosition)) {

            JobWorkflowQuery query = new JobWorkflowQuery(getCompany(), job);
            try {
                JobWorkflow workflow = query.getJobWorkflowByTempaleId(position);

                if (workflow != null) {
                    if (!workflow.isActive()) {
                        activeDialog = DialogUtils.createInfoDialogFromResource(activity,
                                R.string.step_inactive).show();
                    } else {
                        JobWorkflowSync.enterActionValue(context, workflow, getEmployee(), "Opened");
                        openNestedWorkflow(workflow);
                    }
                } else {
                    navigateToStep(0, -1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted through runIfAttached, so navigation requested by a script or handler is dropped once
     * the view is gone.
     */
    @Override
    public void onWorkflowChanged(JobWorkflow oldWorkflow, JobWorkflow newWorkflow, boolean checkMandatory) {
        runIfAttached(() -> navigateWorkflow(oldWorkflow, checkMandatory, newWorkflow));
    }


    @Override
    public void onStop() {
        // The progress observer is removed, and the click subscription disposed, so that onStart
        // can add both again without duplicates.
        super.onStop();

        try {
            eventBus.removeProgressObserver(resultObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        disposables.clear();
    }

    /**
     * Rebuilds gson on every call and, when the job holds a saved stack, replaces nestedStack with
     * its parsed copy. nestedStack.getClass() is Stack, so the registered StackSerializer parses
     * it. A parse failure is printed and keeps the current stack.
     */
    protected Stack loadNestedStack() {
        gson = new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .registerTypeAdapter(Stack.class, new StackSerializer())
                .create();
        String loaded = job.getNestedStepsStack();
        if (loaded != null) {
            try {
                nestedStack = gson.fromJson(loaded, nestedStack.getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nestedStack;
    }

    @Override
    public void setListener(ResultCallback listener) {
        resultHandler.setCallback(listener);
    }

    /**
     * Passes the message to every cached ScriptFieldView in key order. If the cache has been
     * cleared, the null access is caught and only printed.
     */
    public void forwardMessage(Message message) {
        try {
            for (int i = 0; i < workflowFragments.size(); i++) {
                int key = workflowFragments.keyAt(i);
                ScriptFieldView systemWorkflowFragment = (ScriptFieldView) workflowFragments.get(key);
                systemWorkflowFragment.handleMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int reqId, Bundle data) {
        ((BindableMessagingToolbarActivity) activity).onResult(reqId, data);
    }

    /**
     * Stores each Bundle frame as a flat JSON object of int properties inside an array. Stack
     * iteration runs from bottom to top and deserialize pushes in array order, so the order
     * survives a round trip; for example two frames become [{...bottom...}, {...top...}].
     */
    private class StackSerializer implements JsonSerializer<Stack>, JsonDeserializer<Stack> {

        @Override
        public Stack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Stack<Bundle> stack = new Stack<>();
            for (JsonElement object : json.getAsJsonArray()) {
                JsonObject item = object.getAsJsonObject();
                Bundle bundle = new Bundle();
                for (String key : item.keySet()) {
                    // Each property is read with getAsInt, so a value that is not numeric throws
                    // and loadNestedStack keeps its current stack.
                    bundle.putInt(key, item.get(key).getAsInt());
                }

                stack.push(bundle);
            }

            return stack;
        }

        @Override
        public JsonElement serialize(Stack stack, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            Iterator<Bundle> it = stack.iterator();
            while (it.hasNext()) {
                Bundle bundle = it.next();
                JsonObject item = new JsonObject();
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    // Every key is written through getInt, which suits the frames from
                    // pushNestedStep because they hold only ints.
                    item.addProperty(key, bundle.getInt(key));
                }

                array.add(item);
            }

            return array;
        }
    }

    protected void setupResultObserver() {
        // Assigned in onViewCreated, before onStart reads it, so the first onStart already
        // registers the observer.
        resultObserver = this::onProgressChanged;
    }

    @Override
    public void onReasonChosen(String reason) {
        // Runs when RejectReasonDialog returns a reason. The reason goes to JobActions, a snackbar
        // is shown and the hosting activity finishes.
        job = JobActions.acceptJob(activity, getEmployee(), job, reason);
        MessageUtils.showSnackbar(activity, getString(R.string.job_has_been_marked_rejected));
        activity.finish();
    }

    @Override
    public void rejectJob() {
        Bundle extras = new Bundle();
        // The dialog's choices come from the job template's reject reasons, and setCallback routes
        // the chosen one to onReasonChosen.
        extras.putStringArrayList("reasons", job.getJobTemplate().getRejectReasonsArray());
        RejectReasonDialog dialog = new RejectReasonDialog();
        dialog.setArguments(extras);
        dialog.setCallback(this);
        dialog.show(getParentFragmentManager(), null);
    }

    @Override
    public void onListUpdated(int resourceId, ArrayList files) {
        // Ignored with no job or at status 3. Here resourceId is used as a step id, both to find
        // the row and as job_workflow_id, and files must hold Uris for the cast. Any failure shows
        // a file problem toast.
        if (job == null || (job.getJobStatus().getID() == 3)) {
            return;
        }

        try {
            selectedPosition = findCursorPosition(resourceId);
            Intent intent = new Intent(context, PhotoGalleryActivity.class);
            intent.putExtra("job_workflow_id", resourceId);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) files);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.showToast(context, context.getString(R.string.there_was_a_problem_with_your_file));
        }
    }

    @Override
    public void hideProgress() {
        // This callback finishes the hosting activity outright rather than changing the overlay.
        activity.finish();
    }

    @Override
    public void acceptJob() {
        // When isFirstToAccet is true, a JobActionTask is run. Otherwise the buttons are hidden,
        // the status is set to 6 and the job returned by JobActions replaces the field. The menu
        // is invalidated in both cases.
        if (job.isFirstToAccet()) {
            JobActionTask jobActionTask = new JobActionTask(activity, job);
            jobActionTask.execute();
        } else {
            acceptButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
            acceptButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            job.setJobStatusId(6);
            job = JobActions.completeJob(context, getEmployee(), job);
            MessageUtils.showSnackbar(context, getString(R.string.job_has_been_marked_accepted));
        }
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result's intent may carry the step's template id. When it does, that step becomes
        // the handler's target and lastJobWorkflowId before the result is dispatched.
        JobWorkflow jobWorkflow = getWorkflowFromIntent(data);
        if (jobWorkflow != null) {
            lastJobWorkflowId = jobWorkflow.getID();
            resultHandler.setJobWorkflow(jobWorkflow);
        }
        // Enables the list again after the startActivityForResult override disabled it, whether or
        // not the result is handled.
        listView.setEnabled(true);
        try {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        } catch (ResponseException e) {
            e.printStackTrace();
            PermissionUtils.showMissingPermissionsDialog(activity, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.acceptJobButton) {
            // The accept button takes the same two paths as acceptJob. The reject button opens a
            // note screen for the job rather than the reasons dialog.
            if (job.isFirstToAccet()) {
                JobActionTask jobActionTask = new JobActionTask(activity, job);
                jobActionTask.execute();
                getActivity().invalidateOptionsMenu();
            } else {
                job.setJobStatusId(6);
                job = JobActions.completeJob(context, getEmployee(), job);
                acceptButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                activity.invalidateOptionsMenu();
            }
        } else if (id == R.id.rejectJobButton) {
            Intent intent = new Intent(context, JobRejectNoteActivity.class);
            intent.putExtra("job_id", job.getID());
            startActivity(intent);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item 0 is "Take picture" and item 1 is "View pictures", as added in onCreateContextMenu.
        // Any other id returns false so that other handlers can take it.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        JobWorkflow workflow = adapter.getJobWorkflow(info.position);
        switch (item.getItemId()) {
            case 0:

                // Checks the rows above the pressed one, then records contextMenuPosition as the
                // selection so that a permission result or activity result applies to this step.
                if (checkMandatorySteps(info.position)) {
                    selectedPosition = contextMenuPosition;
                    lastJobWorkflowId = workflow.getID();
                    resultHandler.setJobWorkflow(workflow);
                    try {
                        workflowHandler.executeAction(workflow);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        PermissionUtils.showMissingPermissionsDialog(activity, Manifest.permission.CAMERA);
                    }
                }
                break;

            case 1:
                if (workflow.getJobWorkflowFiles().size() == 0) {
                    MessageUtils.showSnackbar(context, context.getString(R.string.no_images_found));
                } else {
                    // The gallery lists every file in the step's photo directory, while the empty
                    // check above uses the step's file records.
                    File[] files = workflow.getPhotoDir().listFiles();

                    ArrayList<Uri> uris = new ArrayList<>();
                    for (File file : files) {
                        uris.add(Uri.fromFile(file));
                    }

                    Intent intent = new Intent(context, PhotoGalleryActivity.class);
                    intent.putExtra("job_workflow_id", workflow.getID());
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(intent);
                }
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu appears only for picture and takepicandannotate steps while the status is not
        // 3. Other rows get an empty menu, which Android does not show.
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            DebugLog.error("RW", "bad menuInfo", e);
            return;
        }

        contextMenuPosition = info.position;
        JobWorkflow workflow = adapter.getJobWorkflow(info.position);
        final String action = workflow.getAction();

        if ((action.equals("picture") ||
                action.equals("takepicandannotate")) &&
                job.getJobStatus().getID() != 3) {
            menu.setHeaderTitle(R.string.Options_photo);
            menu.add(0, 0, 0, R.string.Take_picture);
            menu.add(0, 1, 0, R.string.View_pictures);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_job_steps, container, false);
        progressContainer = root.findViewById(R.id.progress);
        listView = root.findViewById(android.R.id.list);
        backButton = root.findViewById(R.id.btnBack);
        acceptButton = root.findViewById(R.id.acceptJobButton);
        rejectButton = root.findViewById(R.id.rejectJobButton);
        pausedTimerView = root.findViewById(R.id.PausedTimerView);
        progressView = root.findViewById(R.id.progress_dialog_view);

        // The list starts hidden behind the progress container with listShown false, so the first
        // setListShown(true) from onCursorLoaded swaps them.
        progressContainer.setVisibility(View.VISIBLE);
        listShown = false;
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The wifi receiver may never have been registered, so the failure to unregister it is
            // ignored. The cached script views are then reloaded and dropped.
            context.unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
        }

        clearWorkflowFragments();
        try {
            // Unregisters the media receiver from the application context it was registered on,
            // then dismisses any dialog unless the activity is already destroyed. Any failure is
            // ignored.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mediaReceiver);
            if (getActivity() != null && getActivity().isDestroyed()) {
                return;
            }

            if (getActivity() != null && activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // changeCursor(null) closes the current cursor, and adapter is then set to null, so
            // code that reads adapter before the next onViewCreated returns early or fails. The
            // wifi receiver, script cache and loader 0 are released here as well.
            adapter.changeCursor(null);
            adapter = null;
            try {
                context.unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
            }
            clearWorkflowFragments();
            getLoaderManager().destroyLoader(0);

            if (getActivity() != null) {
                if (getActivity().isDestroyed()) {
                    return;
                }

                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides progress and dialogs. onStop stops observing progress events; onStart adds the observer.
     * setMenuVisibility(false) here pairs with true in onResume, and the menu provider checks
     * isMenuVisible.
     */
    @Override
    public void onPause() {
        super.onPause();
        progressView.setVisibility(View.GONE);
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        setMenuVisibility(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // selectedPosition names the step whose action asked for the permission, so the step is
        // read before the results are examined.
        JobWorkflow workflow = adapter.getJobWorkflow(selectedPosition);
        String action = workflow.getAction();

        boolean needToSetting = false;
        boolean needToShowRationale = false;
        // If any permission was denied, a rationale is needed. needToSetting reflects the last
        // denied permission: shouldShowRequestPermissionRationale returns false once the user has
        // refused with do not ask again, which leads to the settings dialog.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                needToSetting = !shouldShowRequestPermissionRationale(permissions[i]);
                needToShowRationale = true;
            }
        }

        switch (requestCode) {
            // For request 1, a denial shows the settings or rationale dialog and tells a
            // scriptable step's script about the error. A full grant either reports success to the
            // script or reruns the step's action with the resourceId kept by onRangeSet.
            case 1: {
                if (needToShowRationale) {
                    if (needToSetting) {
                        PermissionUtils.showGoToSettingsDialog(activity);
                    } else {
                        PermissionUtils.showPermissionRationaleDialog(activity, requestCode, permissions);
                    }
                    if (action.equals("scriptable")) {
                        resultHandler.reportError(permissions);
                    }
                } else {
                    try {
                        if (action.equals("scriptable")) {

                            resultHandler.reportResult(permissions);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("resource_id", resourceId);
                            workflowHandler.handleAction(workflow, bundle);
                        }
                    } catch (ResponseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 54: {
                PermissionUtils.showGoToSettingsDialog(activity);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (job != null) {
            // With a job loaded, the list is shown directly, the menu helper is rebound to the
            // latest job instance and the menu is made visible, which onPause undoes.
            refreshJobInBackground();
            listView.setEnabled(true);
            progressContainer.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            actionMenuHelper.setJob(job);
            setMenuVisibility(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lastPosition", selectedPosition);
        outState.putInt("lastJobWorkflowID", lastJobWorkflowId);
        // The result handler is saved as a Parcelable. onViewCreated restores it and, rather than
        // building a new one, rebinds its activity, employee, job and listener.
        outState.putParcelable("jobStepResultHandler", resultHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resultObserver != null) {
            eventBus.observeProgress(this, resultObserver);
        }

        // throttleFirst on the main thread lets the first click through and drops any others in
        // the next 500 ms, which keeps double taps from starting an action twice.
        disposables.add(RxAdapterView.itemClickEvents(listView)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::handleListClick));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context and activity are cached first, because every helper and callback below uses
        // them.
        context = this.getContext();
        activity = this.getActivity();
        setupResultObserver();

        listView.setVisibility(View.GONE);
        // The fourth action is registered too, but onReceive has no branch for it, so it has no
        // effect.
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("com.garreno.teltalio.actions.media.action.start");
        mediaFilter.addAction("com.garreno.teltalio.actions.media.action.ImageCompressed");
        mediaFilter.addAction("com.garreno.teltalio.actions.media.action.image_compress_for_annotation");
        mediaFilter.addAction("com.garreno.teltalio.actions.media.action.image_compress_for_take_picture");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mediaReceiver, mediaFilter);

        SettingsStore settings = new SettingsStore(getActivity());

        // Saved state is read before the handlers are built, so that the restored result handler
        // is rebound rather than replaced.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("lastPosition");
            lastJobWorkflowId = savedInstanceState.getInt("lastJobWorkflowID");
            resultHandler = savedInstanceState.getParcelable("jobStepResultHandler");
        }

        Bundle b = getArguments();

        if (b != null) {

            RuntimeExceptionDao<Job, Integer> jobDao = getHelper().getJobRuntimeDao();
            // A missing job_id reads as 0. When no job has the id, the id is recorded in
            // AppPreferences, a snackbar is shown and the activity finishes without building the
            // handlers.
            int jobId = b.getInt("job_id");
            job = jobDao.queryForId(jobId);
            if (job == null) {
                MessageUtils.showSnackbar(getActivity(), getString(R.string.job_not_found));
                AppPreferences.addRecentJobId(context, jobId);
                getActivity().finish();
            } else {

                try {
                    job.refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                actionMenuHelper = new JobActionMenuHelper(settings, this, job);

                //Refresh the job's data and display it; a pending job may be accepted automatically.
                refreshJobInBackground();
                pausedTimerView.setJob(job);

                // autoAccept acts only on status 1, the status that openStep answers with
                // accept_job_first, and takes the same two paths as acceptJob.
                if (b.getBoolean("autoAccept") &&
                        job.getJobStatus().getID() == 1) {
                    if (job.isFirstToAccet()) {
                        JobActionTask jobActionTask = new JobActionTask(activity, job);
                        jobActionTask.execute();
                    } else {
                        job.setJobStatusId(6);
                        job = JobActions.completeJob(context, getEmployee(), job);
                    }
                }

                workflowHandler = new WorkflowActionHandler(activity, getEmployee(), this, getHelper(), job);
                if (resultHandler == null) {
                    resultHandler = new TeltalioJobResultHandler(this.activity, this.getEmployee(), job, workflowHandler, this);
                } else {
                    resultHandler.setActivity(this.activity);
                    resultHandler.setEmployee(getEmployee());
                    resultHandler.setJob(job);
                    resultHandler.setListener(workflowHandler);
                }

                viewModel = new ViewModelProvider(this).get(JobStepsViewModel.class);
                viewModel.getStepsUri().observe(getViewLifecycleOwner(), refreshed -> onWorkflowsRefresh((Boolean) refreshed));
                viewModel.getStepsResult().observe(getViewLifecycleOwner(), info -> onCursorLoaded((JobCursorInfo) info));

                workflowFragments = new SparseCache(5);

                adapter = new JobWorkflowCursorAdapter(context, null, true, job, this);
                listView.setAdapter(adapter);
                registerForContextMenu(listView);

                int jobStatus = job.getJobStatus().getID();
                // Status 1 shows the accept button and a reject button whose visibility comes from
                // the settings. Statuses 2, 3, 5, 6 and 15 hide both. Any other status starts the
                // current tab intent and finishes the activity.
                switch (jobStatus) {
                    case 1:
                        acceptButton.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(settings.toVisibility(settings.canRejectJobs()));
                        acceptButton.setOnClickListener(this);
                        rejectButton.setOnClickListener(this);
                        break;
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 15:
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setVisibility(View.GONE);
                        break;
                    default:
                        startActivity(JobIntents.currentTabIntent());
                        activity.finish();
                }

                // The top level is loaded first. Only then is the stack read and, unless bypassed,
                // replayed, and a pending script argument is handled last, above the restored
                // level.
                navigateToStep(0, 0);

                nestedStack = loadNestedStack();
                if (!nestedStack.isEmpty()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }

                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateBack();
                    }
                });

                if (!AppPreferences.isBypassJobNestedPosition(requireContext())) {
                    restoreWorkflowState();
                }

                handleScriptArgument(b);
            }
        }

        // The provider is tied to the view lifecycle and active from RESUMED, so it is removed
        // with the view. Each callback checks for a job and, when there is one, passes its status
        // id to the menu helper.
        activity.addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                if (job != null) {
                    actionMenuHelper.inflateMenu(menu, activity.getMenuInflater(), job.getJobStatus().getID());
                }
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                if (job != null && isMenuVisible()) {
                    actionMenuHelper.bindMenu(menu, job.getJobStatus().getID());
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (job != null) {
                    return actionMenuHelper.onMenuItemSelected(menuItem, job.getJobStatus().getID());
                }

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void setListShown(boolean shown) {
        // Does nothing unless the fragment is added and visible, or when the list is already in
        // the requested state, so repeated cursor loads do not flicker the views.
        if (isAdded() && isVisible()) {
            if (listShown == shown) {
                return;
            }
            listShown = shown;
            if (shown) {
                progressContainer.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                progressContainer.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The list is disabled while another activity handles the request. onActivityResult and
        // onResume enable it again.
        listView.setEnabled(false);
    }

    @Override
    public void resumeJob() {
        // Calls JobActions.suspendJob and restarts the timer view, then posts a job refresh so
        // that the menu is rebound.
        JobActions.suspendJob(context, getEmployee(), job);
        pausedTimerView.resume();
        refreshJobInBackground();
    }

    @Override
    public void onUriPicked(int resourceId, Uri uri) {
        // Ignored with no job or at status 3. Here resourceId is used as a template id; the step
        // becomes the handler's target and selection before the full-screen photo opens with
        // request code 46.
        if (job == null || (job.getJobStatus().getID() == 3)) {
            return;
        }
        try {
            JobWorkflow workflow = job.getJobWorkflowByJobTemplateWorklowId(resourceId);
            resultHandler.setJobWorkflow(workflow);
            selectedPosition = findCursorPosition(workflow.getID());
            startActivityForResult(PhotoFullscreenActivity.createUriIntent(context, uri),
                    46);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.showToast(context, context.getString(R.string.there_was_a_problem_with_your_file));
        }
    }

    /**
     * Binds the handler to the tapped step, clears its callback and records the selection before
     * anything else. The job is then reloaded, and its status decides the outcome: 15 offers to
     * continue, and 1, 3, 7 and 2 show their info dialogs. An inactive step shows step_inactive.
     * Otherwise, once the rows above are clear of pending mandatory steps, the step's action
     * chooses between script, nested, wifi and handler paths.
     */
    public void onWorkflowSelected(ListView l, View v, int pos, long id) {
        final JobWorkflow workflow = adapter.getJobWorkflow(pos);
        if (workflow == null) {
            return;
        }
        resultHandler.setJobWorkflow(workflow);
        resultHandler.setCallback(null);
        selectedPosition = pos;
        lastJobWorkflowId = workflow.getID();

        String action = workflow.getAction();

        try {
            job.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (job.getJobStatus().getID() == 15) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.job_paused));
            builder.setMessage(activity.getString(R.string.job_paused_message));
            builder.setPositiveButton(activity.getString(R.string.Continue),
                    (dialog, which) -> onContinuePaused(l, v, pos, id, dialog, which));
            builder.setNegativeButton(android.R.string.cancel,
                    JobStepsFragment::ignoreDialogClick);
            activeDialog = builder.show();
        } else if (job.getJobStatus().getID() == 1) {
            //alert to accept job first.
            activeDialog = DialogUtils.createInfoDialogFromResource(activity,
                    R.string.accept_job_first)
                    .show();
        } else if (job.getJobStatus().getID() == 3) {
            activeDialog = DialogUtils.createInfoDialogFromResource(activity, R.string.job_has_been_completed)
                    .show();
        } else if (job.getJobStatus().getID() == 7) {
            activeDialog = DialogUtils.createInfoDialogFromResource(activity, R.string.job_has_been_marked_incomplete)
                    .show();
        } else if (job.getJobStatus().getID() == 2) {

            activeDialog = DialogUtils.createInfoDialogFromResource(activity, R.string.job_has_been_rejected)
                    .show();
        } else if (!workflow.isActive()) {
            //alert that the step is inactive.
            activeDialog = DialogUtils.createInfoDialogFromResource(activity, R.string.step_inactive)
                    .show();
        } else {
            if (!checkMandatorySteps(pos)) {
                return;
            }

            // Both scriptable and relationaldropdown steps run through a ScriptFieldView and
            // receive the fragment's arguments as trigger data.
            if (action.equals("scriptable") ||
                    action.equals("relationaldropdown")) {
                openScriptWorkflow(workflow, getArguments());
            } else if (action.equals("nestedsteps")) {
                //Navigate to next level
                openNestedWorkflow(workflow);
            } else if (action.equals("wifinetworkdetails")) {
                //the wifi details are entered once the connectivity receiver fires

                Snackbar.make(listView, R.string.please_wait, Snackbar.LENGTH_SHORT).show();

                openWifiDetails(workflow);
            } else {
                try {
                    // Every other action type goes to WorkflowActionHandler. A ResponseException
                    // from it is shown as a missing camera permission.
                    workflowHandler.executeAction(workflow);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    PermissionUtils.showMissingPermissionsDialog(activity, Manifest.permission.CAMERA);
                }
            }


        }

    }
}
