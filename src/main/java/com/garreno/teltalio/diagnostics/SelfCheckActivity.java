/*
 * Runs the diagnostic checks and lists their results. From this screen the user can email a
 * report, open an APK download link, or start an offline sync from the menu. onCreate wires the
 * result list and observes progress events from the injected loadingIndicator. It also fetches the
 * ViewModels and starts the first reload; results arrive through showDiagnosticResults, which
 * hides the progress again. An offline sync goes through handleSyncState, which starts it on Idle
 * or shows a contract-configuration warning. That warning can lead to a contract picker, then a
 * subcontractor picker, and then setJobsContractSubContract. The warning and both pickers share
 * the warningDialog field, so dismissDialog closes whichever is showing.
 */
package com.garreno.teltalio.diagnostics;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.sync.OfflineSyncViewModel;
import com.garreno.teltalio.ui.user.session.ContractConfigurationState;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.ViewExtensionsKt;
import com.garreno.teltalio.viewmodels.ContractViewModel;
import com.garreno.teltalio.viewmodels.SubcontractorViewModel;

import contractconfig.ContractConfigStatus;
import app.diagnostics2.DiagnosticResult;
import app.diagnostics2.DiagnosticsViewModel;
import app.model2.TripleKey;
import app.list.ListItemAdapter;
import model2.ContractUIModel;
import app.data.store.DatabaseHelpers;
import viewmodels2.ProgressViewModel;
import app.dialog4.AppProgressDialog;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

public class SelfCheckActivity extends DiagnosticsBaseActivity implements View.OnClickListener {

    /**
     * Package-private so SelfCheckInjector can set it. It must be set before onCreate calls
     * observeProgress, so injection has to happen during super.onCreate.
     */
    ProgressViewModel loadingIndicator;

    /**
     * Created on the first non-null progress state and set back to null on a null state. The next
     * state then builds a new dialog rather than updating a dismissed one.
     */
    AppProgressDialog progressDialog;

    private ListItemAdapter diagnosticsAdapter;
    private DiagnosticsViewModel diagnosticsViewModel;
    private OfflineSyncViewModel offlineSyncViewModel;

    private ContractViewModel contractViewModel;
    private SubcontractorViewModel subcontractorViewModel;

    /**
     * Holds only the last dialog shown: the warning, the contract picker or the subcontractor
     * picker.
     */
    private AlertDialog warningDialog;

    private void observeSyncState() {
        offlineSyncViewModel.getSyncState().observe(this, this::handleSyncState);
    }

    /**
     * Earlier observers are removed first. Without this, a second pass through SelectContract
     * would add another observer, and each observer would open its own picker for the same
     * delivery.
     */
    private void observeContracts(List<Integer> jobIds) {
        contractViewModel.getContracts().removeObservers(this);

        contractViewModel.getContracts().observe(this, contracts -> showContractPicker(jobIds, contracts));
        contractViewModel.loadContracts();
    }

    private void observeSubcontractors(int contractId, List<Integer> jobIds) {
        subcontractorViewModel.getSubcontractorsLiveData().removeObservers(this);

        // The picker opens for a single delivery only. A value cached from an earlier contract is
        // delivered before the load is requested and is skipped.
        final boolean[] loadRequested = { false };
        subcontractorViewModel.getSubcontractorsLiveData().observe(this, new Observer<List<TripleKey>>() {
            @Override
            public void onChanged(List<TripleKey> subContracts) {
                if (!loadRequested[0]) {
                    return;
                }
                // Removed after the first real delivery, so later subcontractor updates do not
                // reopen the picker.
                subcontractorViewModel.getSubcontractorsLiveData().removeObserver(this);
                showSubcontractorPicker(contractId, jobIds, subContracts);
            }
        });
        // Set before the load call, so a value posted during loadSubcontractors itself still opens
        // the picker.
        loadRequested[0] = true;
        subcontractorViewModel.loadSubcontractors(contractId);
    }

    /**
     * The dialog takes one of two shapes. For ShowWarning, OK only closes it and the negative
     * button starts the sync unchanged. For any other status, Continue goes to
     * applyContractChoice, the neutral button starts the sync unchanged, and Cancel closes it with
     * nothing started.
     */
    private void showContractConfigWarning(OfflineSyncViewModel.OfflineSyncState.ShowConfigurationWarning warning) {
        ContractConfigurationState contractConfigurationState = warning.getState();
        if (contractConfigurationState.getState() == ContractConfigStatus.ShowWarning) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.warning);
            alertDialog.setMessage(R.string.contract_config_invalid_warning);
            alertDialog.setPositiveButton(android.R.string.ok, null);
            alertDialog.setNegativeButton(R.string.continue_without_changes, this::onWarningCancelled);
            warningDialog = alertDialog.show();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.warning);
        alertDialog.setMessage(R.string.job_contract_config_invalid_warning);
        alertDialog.setPositiveButton(R.string._continue,
                (dialog, which) -> applyContractChoice(contractConfigurationState, warning, dialog, which));
        alertDialog.setNeutralButton(R.string.continue_without_changes, this::onWarningNeutralClicked);
        alertDialog.setNegativeButton(R.string.cancel, null);
        warningDialog = alertDialog.show();
    }

    /**
     * Does nothing when no dialog has been shown yet or the last one is already closed.
     */
    private void dismissDialog() {
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    /**
     * The event content is read as a Boolean: true shows Success, false shows failed. The handled
     * check stops a redelivered event from toasting twice. The warning or picker dialog is closed
     * either way.
     */
    private void showSyncResult(final Event event) {
        if (event != null && !event.getHandled()) {
            String message = getString(((Boolean) event.getContentIfNotHandled()) ? R.string.Success : R.string.failed);

            MessageUtils.showToast(getApplicationContext(), message);
        }

        dismissDialog();
    }

    /**
     * Only two states act here. ShowConfigurationWarning opens the warning and returns without
     * closing any dialog. Idle starts the sync and shows a toast. Any other state, a null event or
     * an already handled one falls through to dismissDialog.
     */
    private void handleSyncState(final Event event) {
        if (event != null && !event.getHandled()) {
            final OfflineSyncViewModel.OfflineSyncState syncState =
                    (OfflineSyncViewModel.OfflineSyncState) event.getContentIfNotHandled();
            if (syncState instanceof OfflineSyncViewModel.OfflineSyncState.ShowConfigurationWarning) {
                showContractConfigWarning((OfflineSyncViewModel.OfflineSyncState.ShowConfigurationWarning) syncState);
                return;
            }

            if (syncState instanceof OfflineSyncViewModel.OfflineSyncState.Idle) {
                offlineSyncViewModel.startOfflineSync();
                MessageUtils.showToast(getApplicationContext(), R.string.Syncing);
                return;
            }
        }

        dismissDialog();
    }

    /**
     * Also ends the progress shown by onCreate or by the Run button.
     */
    private void showDiagnosticResults(List<DiagnosticResult> results) {
        diagnosticsAdapter.updateItems(results);
        loadingIndicator.hideProgress();
    }

    /**
     * A contract entry is kept only if its item list is non-null and non-empty. For example, an
     * entry whose getItems() is an empty list is dropped from the picker.
     */
    private static boolean hasContracts(ContractUIModel snapshot) {
        return snapshot.getItems() != null && !snapshot.getItems().isEmpty();
    }

    /**
     * The tapped row's code is taken as the contract id. The picker is closed before
     * subcontractors load, so warningDialog can hold the next picker.
     */
    private void onContractSelected(List<Integer> jobIds, AdapterView<?> parent, View view, int position, long id) {
        ContractUIModel selectedItem = (ContractUIModel) parent.getAdapter().getItem(position);

        int contractId = selectedItem.getCode();
        dismissDialog();
        observeSubcontractors(contractId, jobIds);
    }

    /**
     * Cancel only needs the dialog to close, which AlertDialog does on its own.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private void showContractPicker(List<Integer> jobIds, List<ContractUIModel> items) {
        // If no contract passes the filter, the dialog still opens, with no rows.
        List<ContractUIModel> contracts = items.stream()
                .filter(SelfCheckActivity::hasContracts)
                .collect(Collectors.toList());

        // A picker opened by an earlier delivery is closed before this one replaces it.
        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.select_contract);

        ListView listView = new ListView(this);
        // Rows show each ContractUIModel's toString(). Tapping a row acts at once, with no confirm step.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, contracts));
        listView.setOnItemClickListener((parent, view, position, id) -> onContractSelected(jobIds, parent, view, position, id));

        builder.setView(listView);
        builder.setNegativeButton(R.string.cancel, SelfCheckActivity::ignoreDialogClick);

        warningDialog = builder.show();
    }

    private void onSubcontractorSelected(final int contractId, final List<Integer> jobIds, AdapterView<?> parent, View view,
            int position, long id) {
        TripleKey selectedItem
                = (TripleKey) parent.getAdapter().getItem(position);

        // The tapped TripleKey's value is taken as the subcontractor id. It is passed with the job
        // ids carried over from the warning.
        int subcontractorId = selectedItem.getValue();
        offlineSyncViewModel.setJobsContractSubContract(contractId, subcontractorId, jobIds);
        dismissDialog();
    }

    private void showSubcontractorPicker(final int contractId, final List<Integer> jobIds,
            List<TripleKey> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(com.garreno.teltalio.R.string.select_subcontractor);

        ListView listView = new ListView(this);
        // Unlike the contract list, these rows are shown unfiltered.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, data));
        listView.setOnItemClickListener(
                (parent, view, position, id) -> onSubcontractorSelected(contractId, jobIds, parent, view, position,
                        id));

        builder.setView(listView);
        builder.setNegativeButton(R.string.cancel, null);

        warningDialog = builder.show();
    }

    /**
     * Handles the ShowWarning dialog's negative button: the sync starts without changing any job's
     * contract.
     */
    private void onWarningCancelled(DialogInterface dialog, int which) {
        offlineSyncViewModel.startOfflineSync();
    }

    /**
     * Acts on the configuration status. SelectContract opens the contract picker.
     * SelectSubContractor skips to the subcontractor picker with the state's contract id.
     * DefaultContractSubcontractor applies the state's contract and subcontractor ids with no
     * picker. Any other status does nothing.
     */
    private void
        applyContractChoice(ContractConfigurationState state, OfflineSyncViewModel.OfflineSyncState.ShowConfigurationWarning warning,
                DialogInterface dialog, int which) {
        if (state.getState() == ContractConfigStatus.SelectContract) {
            observeContracts(warning.getJobIds());
        }

        if (state.getState() == ContractConfigStatus.SelectSubContractor) {
            observeSubcontractors(state.getContractId(), warning.getJobIds());
        }

        if (state.getState() == ContractConfigStatus.DefaultContractSubcontractor) {
            offlineSyncViewModel.setJobsContractSubContract(state.getContractId(), state.getSubcontractorId(), warning.getJobIds());
        }
    }

    /**
     * Starts the sync with the jobs' contracts left as they are.
     */
    private void onWarningNeutralClicked(DialogInterface dialog, int which) {
        offlineSyncViewModel.startOfflineSync();
    }

    private void observeSyncResult() {
        offlineSyncViewModel.getSyncInProgress().observe(this, this::showSyncResult);
    }

    /**
     * Builds a plain-text report and offers it through a share chooser. Any exception while the
     * report is built or the chooser is started ends in a toast instead of a crash.
     */
    public void sendResultsByEmail() {
        try {
            StringBuilder results = new StringBuilder(getString(R.string.done_by, getDiagnosticEmployeeInfo()));

            results.append(getString(R.string.done_by_id));
            results.append(AppPreferences.getEmployeeId(this));
            results.append("\n");
            results.append(getString(R.string.done_at));
            results.append(DateTimeUtils.nowDateTime());
            results.append("\n");
            results.append(getString(R.string.email_result));

            // Results are read back from the adapter, so the report matches what the list shows at
            // the moment of sending. Before the first results arrive, it has no rows.
            final int n = diagnosticsAdapter.getItemCount();
            String failString;

            for (int i = 0; i < n; i++) {
                DiagnosticResult result = diagnosticsAdapter.getItem(i);

                if (result.isSuccess()) {
                    failString = "passed";
                } else {
                    failString = "failed";
                }
                // Each row gives its title, message, optional log and passed or failed, with a
                // blank line between rows.
                results.append(result.getTitle()).append("\n").append(result.getMessage()).append("\n");
                String log = result.getLog();
                // A null log and an empty log are both skipped, so rows without a log get no extra
                // blank line.
                if (log != null && !log.equals("")) {
                    results.append("\n");
                    results.append(log).append("\n");
                }
                results.append(failString).append("\n\n");
            }

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            // This MIME type narrows the chooser toward email apps.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@fieldapp.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_check, getString(R.string.app_name)));
            emailIntent.putExtra(Intent.EXTRA_TEXT, results.toString());

            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_results)));

        } catch (Exception ex) {
            MessageUtils.showToast(getApplicationContext(), getString(R.string.email_cannot_send));
        }

    }

    /**
     * First tries to open the download link through an explicitly named browser activity. If that
     * activity is not installed, startActivity throws ActivityNotFoundException, and the link is
     * opened with a plain ACTION_VIEW intent so the system picks a handler.
     */
    public void downloadApk() {
        Toast.makeText(getApplication(), "Download clicked", Toast.LENGTH_SHORT).show();
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setData(Uri.parse("https://downloads.fieldapp.example/fieldapp.apk"));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.fieldapp.example/fieldapp.apk")));
        }
    }

    /**
     * Looks up the employee row by the id stored in preferences. getDiagnosticEmployeeInfo treats
     * a null result as details not found.
     */
    protected Employee getCurrentEmployee() {
        int employeeId = AppPreferences.getEmployeeId(getApplication());

        return (Employee) DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(employeeId);
    }

    public String getDiagnosticEmployeeInfo() {
        String info;

        // Falls back to details_not_found when there is no employee or the employee has no
        // company.
        if (getCurrentEmployee() == null || getCurrentEmployee().getCompany() == null) {
            info = getResources().getString(R.string.details_not_found);
        } else {
            String employee = getCurrentEmployee().getFullName();
            Company company = getCurrentEmployee().getCompany();
            // The company is refreshed from the database before it is formatted. A SQLException
            // here is only logged, and the company is used as it was.
            try {
                company.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            info = getString(R.string.diagnostic_employee, employee, company);
        }

        return info;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        // The progress is shown first; showDiagnosticResults hides it when reload delivers
        // results. Other view ids are ignored.
        if (viewId == R.id.buttonRun) {
            loadingIndicator.showProgress(R.string.loading_wait_TXT);
            diagnosticsViewModel.reload();

        } else if (viewId == R.id.buttonEmail) {
            sendResultsByEmail();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_diagnostics);

        diagnosticsAdapter = new ListItemAdapter();

        RecyclerView recycler = findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(diagnosticsAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // set LayoutManager to RecyclerView
        recycler.setLayoutManager(layoutManager);
        diagnosticsAdapter.notifyDataSetChanged();

        // Progress events drive a single AppProgressDialog. The first non-null state creates it
        // with that state's message, and later states only update progress and max. A null state
        // closes it and clears the field.
        loadingIndicator.observeProgress(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Event event = (Event) o;
                if (event != null && !event.getHandled()) {

                    ProgressViewModel.ProgressState progressState =
                            (ProgressViewModel.ProgressState) event.getContentIfNotHandled();

                    if (progressState != null) {
                        if (progressDialog == null) {
                            progressDialog = AppProgressDialog.showDialog(
                                    SelfCheckActivity.this,
                                    null,
                                    getString(progressState.getMessageStringId()),
                                    false
                            );

                            // Not cancelable, so only a null progress state closes it.
                            progressDialog.setCancelable(false);
                        } else {
                            progressDialog.updateProgress(
                                    progressState.getProgress(),
                                    progressState.getMax()
                            );
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }
            }
        });

        // Covers the first reload further down; showDiagnosticResults hides it.
        loadingIndicator.showProgress(R.string.loading_wait_TXT);

        recycler.addItemDecoration(new DividerItemDecoration(getApplication(), DividerItemDecoration.VERTICAL));

        // ViewModelProvider(this) goes through the Hilt factory from
        // getDefaultViewModelProviderFactory. It returns the same instances for this activity
        // across configuration changes.
        diagnosticsViewModel = new ViewModelProvider(this).get(DiagnosticsViewModel.class);
        offlineSyncViewModel = new ViewModelProvider(this).get(OfflineSyncViewModel.class);

        contractViewModel = new ViewModelProvider(this).get(ContractViewModel.class);
        subcontractorViewModel = new ViewModelProvider(this).get(SubcontractorViewModel.class);

        Button btnRun = findViewById(R.id.buttonRun);
        btnRun.setOnClickListener(this);

        Button btnEmail = findViewById(R.id.buttonEmail);
        btnEmail.setOnClickListener(this);

        // Each delivery replaces the list and hides the progress. The reload that follows starts
        // the first run.
        diagnosticsViewModel.getResults().observe(this, (Observer<List<DiagnosticResult>>) this::showDiagnosticResults);
        diagnosticsViewModel.reload();

        // Only observers are attached here; a sync is started through the menu.
        observeSyncResult();
        observeSyncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.download_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Returns true to mark the item as handled here.
        if (id == R.id.menu_download) {
            downloadApk();
            return true;
        }

        // Does not start the sync itself. handleSyncState starts it when the observed state is
        // Idle, or shows the warning first.
        if (id == R.id.menu_sync_offline) {
            offlineSyncViewModel.checkInvalidContractConfiguration();
            return true;
        }

        // Items not matched above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
