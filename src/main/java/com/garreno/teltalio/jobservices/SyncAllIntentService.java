/*
 * Runs the app's background sync as a WorkManager worker. doWork loads the logged-in employee, the
 * database helper, the API client and the shared failure tracker into fields. It then routes on
 * the "action" input either to runSyncSteps, which runs a set of sync steps chosen by an integer
 * sync type, or to one of several single-purpose senders for jobs, stores, tracks, step alarms and
 * forms. Most steps catch their own errors and record them in the SyncFailures singleton, so later
 * steps still run. Progress and outcome go out as broadcasts, and the time of a run that records
 * no failures is saved to preferences.
 */
package com.garreno.teltalio.jobservices;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.api.CompanyFileSync;
import app.api.FormFieldSender;
import app.api.FormFileUploader;
import app.api.FormSender;
import app.api.FormTemplateSync;
import app.api.JobActions;
import app.api.JobTemplateSync;
import app.api.ShiftSync;
import app.api.StepAlarmSync;
import app.api.StoreStashSync;
import app.api.TrackSync;

import app.asset.sync.AssetCategoryImporter;
import app.asset.sync.AssetCompanyConfigImporter;
import app.asset.sync.AssetCompanyFieldImporter;
import app.asset.sync.AssetCompanyGroupImporter;
import app.asset.sync.AssetCompanyStatusImporter;
import app.asset.sync.AssetSync;
import app.asset.sync.AssetTemplateImporter;
import app.asset.sync.SalesTaxRateSync;

import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.errors.InvalidJsonException;
import app.errors.ListSyncException;
import app.errors.SessionExpiredException;
import app.errors.SyncFailures;
import app.errors.TrackException;
import app.filter.ProjectSync;
import app.repository.ContractRepository;
import app.repository.ContractRepositoryImpl;
import app.repository.SubcontractorRepository;
import app.repository.SubcontractorRepositoryImpl;
import app.service.NotificationHelper;
import app.sync4.SyncScheduler;
import app.sync5.SyncRetrier;

import asset.sync.AssetRepository;
import asset.sync.AssetRepositoryFactory;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.models.TeamEmployee;
import com.garreno.teltalio.models.TeamJobTemplate;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.scripting.AssetReplacementCache;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import employee.CurrentEmployeeRepository;
import employee.EmployeeRepositoryProvider;

import jobsync.JobSyncService;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import dagger.hilt.EntryPoints;

import app.sync6.ApiRequestBuilder;

import app.errors.ErrorLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import sync.SyncKeys;

import viewmodels2.ProgressViewModel;

/**
 * The fields below are filled in doWork, not in the constructor, so every sync method here needs
 * doWork to have set them first.
 */
public class SyncAllIntentService extends Worker {

    /**
     * Type handed to Hilt's EntryPoints.get in injectComponent; its ProgressViewModel is used only
     * to set the partial-asset-sync warning in syncPartialAssets.
     */
    public interface SyncComponent {
        ProgressViewModel getProgressViewModel();
    }

    /**
     * Set to the application context at the start of doWork and null before that, which is why
     * injectComponent reads getApplicationContext() itself.
     */
    private Context context;
    /**
     * Loaded by the stored current employee id when doWork starts; isCurrentEmployee compares
     * against it to notice a logout or an employee switch during the run.
     */
    private Employee employee;
    private DatabaseHelper databaseHelper;
    private ApiRequestBuilder apiClient;
    private ContractRepository contractSync;
    private SubcontractorRepository subcontractorSync;
    /**
     * The process-wide SyncFailures instance, cleared at the start of each doWork. Steps add retry
     * codes and exceptions to it, and runSyncSteps reads hasFailures() to choose broadcasts and to
     * decide whether to save the success time.
     */
    private SyncFailures syncState;
    /**
     * Read once per run from TimeZone.getDefault() and passed to the contract, subcontractor and
     * asset repositories.
     */
    private TimeZone timeZone;
    private SyncComponent component;

    /**
     * Only the Hilt component is resolved here; all other state waits for doWork.
     */
    public SyncAllIntentService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        injectComponent();
    }

    /**
     * True only while someone is logged in and the stored employee id still equals the id of the
     * employee loaded at the start of the run. For example, loaded id 42 with stored id 57 after a
     * switch gives false.
     */
    private boolean isCurrentEmployee() {
        return AppPreferences.isLoggedIn(context) && employee.getID() == AppPreferences.getEmployeeId(context);
    }

    /**
     * Runs the steps for the requested sync type in a fixed order. A missing type defaults to 1,
     * the full sync. An unlisted value such as 7 matches no case, yet it still reaches the
     * "finished" broadcast and, with no failures, the saved success time.
     */
    private void runSyncSteps(SyncRetrier syncRetrier) {
        Data inputData = getInputData();
        // This return comes before the try, so a logged-out run sends no broadcasts and saves no
        // success time.
        if (!AppPreferences.isLoggedIn(context)) return;

        final int defaultSyncType = 1;
        int syncType = inputData.getInt(SyncKeys.syncType, defaultSyncType);

        try {
            String assetIdentifier;

            switch (syncType) {
                case 1: // FULL
                    // Scheduled syncs are cancelled first, so none starts while the full sync
                    // runs. resetSchedule below brings them back only when the steps run to the
                    // end.
                    SyncScheduler scheduler = new SyncScheduler(context);
                    scheduler.cancelSyncWork();

                    // Announces the start before the first employee check, so even a run cut short
                    // at once has sent it.
                    MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.started));
                    // Each step runs only while the logged-in employee is still the synced one
                    if (!isCurrentEmployee()) break;
                    syncTeams();
                    if (!isCurrentEmployee()) break;
                    syncCompanyFiles();
                    if (!isCurrentEmployee()) break;
                    syncProjectStatuses();
                    if (!isCurrentEmployee()) break;
                    // Contracts take precedence: a company with both flags set gets only the
                    // contract sync.
                    if (employee.getCompany().getContractEnabled()) {
                        syncContracts(employee, employee.getCompany());
                    } else if (employee.getCompany().getSubcontractorEnabled()) {
                        syncSubcontractors(employee, employee.getCompany());
                    }
                    if (!isCurrentEmployee()) break;
                    cacheReplacementAssets();
                    if (!isCurrentEmployee()) break;
                    syncJobTemplates();
                    // Runs right after job templates when the company shows forms or its id equals
                    // 8, without its own employee check before it.
                    if (employee.getCompany().showForms() || employee.getCompany().getID() == 8) syncForms();
                    if (!isCurrentEmployee()) break;
                    syncAssetMetaData();
                    if (!isCurrentEmployee()) break;
                    syncNewAndDeletedJobs();
                    if (!isCurrentEmployee()) break;
                    syncJobsFromServer();
                    if (!isCurrentEmployee()) break;
                    // A failure here records retry code 24 and returns instead of breaking. That
                    // skips both retry passes, the failure broadcast, resetSchedule and the
                    // "finished" broadcast, while the finally block still runs.
                    try {
                        syncPartialAssets();
                    } catch (Exception e) {
                        syncState.addRetryFailure(24);
                        syncState.addException(e);
                        return;
                    }
                    // A break at any check above leaves the switch with scheduled syncs still
                    // cancelled and goes straight to the "finished" broadcast.
                    if (!isCurrentEmployee()) break;
                    syncRetrier.retryAll();
                    if (!isCurrentEmployee()) break;
                    syncRetrier.retryHttpSenders();
                    // Sent after both retry passes, so their failures are in the bundle, and
                    // before resetSchedule.
                    if (syncState.hasFailures()) MessageUtils.broadcastActionWithExtras(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad_2", syncState.toBundle());
                    scheduler.resetSchedule();
                    break;

                // Cases 2 and 11 both run only retryAll.
                case 2: // RETRIES
                    syncRetrier.retryAll();
                    break;

                case 3: // JOBS_AND_FORMS
                    // Skips the employee checks and the company id test used in the full sync. The
                    // failure bundle is broadcast before the HTTP sender retry, so failures from
                    // that retry are not in it.
                    syncJobTemplates();
                    if (employee.getCompany().showForms()) syncForms();

                    syncNewAndDeletedJobs();

                    if (syncState.hasFailures()) MessageUtils.broadcastActionWithExtras(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad_2", syncState.toBundle());

                    syncRetrier.retryHttpSenders();
                    break;

                case 4: // ASSETS
                    // Metadata is imported before assets; syncPartialAssets catches its own
                    // errors, so neither call cuts this case short.
                    syncAssetMetaData();
                    syncPartialAssets();
                    break;

                case 5: // REFERENCE_AND_JOBS_AND_FORMS
                    // Company files, then job templates, then forms if the company shows them;
                    // this type sends no failure broadcast.
                    syncCompanyFiles();

                    syncJobTemplates();
                    if (employee.getCompany().showForms()) syncForms();
                    break;

                case 6: // REFERENCE_RETRIES_AND_ASSETS
                    syncCompanyFiles();
                    syncRetrier.retryAll();
                    syncPartialAssets();

                    if (syncState.hasFailures()) MessageUtils.broadcastActionWithExtras(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad_2", syncState.toBundle());
                    break;

                case 8: // FORMS
                    syncForms();
                    break;

                case 9: // RETRY_ASSETS
                    syncRetrier.retryAssetGroup();
                    break;

                case 10: // RETRY_JOBS
                    syncRetrier.retryJobGroup();
                    break;

                case 11: // RETRY FAILURES
                    syncRetrier.retryAll();
                    break;

                case 12: // EMPLOYEES
                    syncEmployees();
                    break;

                case 13: // SHIFTS
                    syncShifts();
                    break;

                case 14: // HTTP senders retries
                    syncRetrier.retryHttpSenders();
                    break;

                case 15: // SYNC_ASSET_BY_IDENTIFIER
                    // enqueueSync puts only the sync type and action into the input, so for
                    // requests built there this key is null.
                    assetIdentifier = inputData.getString("asset_identifier");
                    try {
                        syncAssetByIdentifier(assetIdentifier);
                    } catch (CodedException | JSONException | AssetSyncException e) {
                        // Wrapping in ListSyncException sends the error to the outer catch, which
                        // records it and skips the "finished" broadcast.
                        throw new ListSyncException(e.getMessage());
                    }
                    break;

                case 16: // RETRY_ASSET_BY_IDENTIFIER
                    assetIdentifier = inputData.getString("asset_identifier");
                    syncRetrier.retryAssetByIdentifier(assetIdentifier);
                    break;

                case 17: // sync Store Stash
                    try {
                        // Errors here are printed and recorded in syncState, so a failed store
                        // sync does not count as a successful run.
                        StoreStashSync.syncStoreStashes(context, apiClient, employee);
                    } catch (Exception e) {
                        e.printStackTrace();
                        syncState.addRetryFailure(27);
                        syncState.addException(e);
                    }
                    break;

            }

            // Reached after any case that ends with break, including one cut short by an employee
            // check; an exception skips it.
            MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.finished));
        } catch (Exception e) {
            syncState.addException(e);
            e.printStackTrace();
        } finally {

            // Also runs after the early return in the full sync. With any recorded failure,
            // neither the success time nor the second "finished" broadcast happens.
            if (!syncState.hasFailures()) {
                // Locale.UK keeps the digits and separators fixed whatever the device language is.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
                AppPreferences.saveString(context, AppPreferences.showLastSuccessfulSyncKey, date);
                MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good_2", context.getString(R.string.finished));
            }
            // Does not depend on the outcome: any run that got past the login check ends with this
            // broadcast when the device is offline.
            if (!SystemUtils.isNetworkAvailable(context)) {
                MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad", context.getString(R.string.network_unavailable));
            }
        }
    }

    /**
     * Downloads the employee list, saves each entry under the current company, then deactivates
     * every stored active employee of that company whose id the server did not return. A response
     * without an "employees" key returns before deactivation, so nobody is deactivated.
     */
    private void syncEmployees() throws JSONException {
        List<Integer> activeEmployees = new ArrayList<>();
        Company company = employee.getCompany();
        JSONObject jsonObject = apiClient.get(R.string.api_uri_employee_all).getResponseJson();
        if (!jsonObject.has("employees")) return;

        JSONArray employeeResponse = jsonObject.getJSONArray("employees");
        for (int i = 0; i < employeeResponse.length(); i++) {
            JSONObject employeeItem = employeeResponse.getJSONObject(i);
            CurrentEmployeeRepository employeeRepository = EmployeeRepositoryProvider.createRepository(context, databaseHelper);
            employeeRepository.saveEmployee(employeeRepository.createEmployee(company, employeeItem));
            // An id is added only after its entry was saved; a JSONException from any entry leaves
            // the method before the deactivation step.
            activeEmployees.add(employeeItem.getInt("id"));
        }

        try {
            // Deactivation goes through the default helper's DAO, not the databaseHelper field.
            RuntimeExceptionDao<Employee, Integer> employeeDao = DatabaseHelpers.getDefaultHelper().getEmployeeDao();

            // Active employees of this company that the server no longer lists get deactivated
            QueryBuilder<Employee, Integer> queryBuilder = employeeDao.queryBuilder();
            Where<Employee, Integer> where = queryBuilder.where();
            // Each ne adds one clause, and and(n) then joins all n of them. For server ids 3 and 5
            // the filter is (_id != 3 AND _id != 5) OR _id = 0, then narrowed to this company and
            // to active rows.
            for (Integer id : activeEmployees) {
                where.ne("_id", SelectArgUtils.objectSelectArg(id));
            }
            where.and(activeEmployees.size()).or().eq("_id", "0");
            where.and().eq("company_id", SelectArgUtils.objectSelectArg(company));
            where.and().eq("is_active", true);
            final List<Employee> inactiveEmployees = queryBuilder.query();
            // callBatchTasks lets ORMLite run all the updates as one batch instead of committing
            // row by row.
            employeeDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() {
                    for (Employee employee : inactiveEmployees) {
                        employee.setIsActive(false);
                        employeeDao.update(employee);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Rethrown unchecked with only the message; the outer catch in runSyncSteps records
            // it.
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * JobActions errors of the listed kinds become retry code 22. SessionExpiredException is
     * declared, not caught, so it passes up to the generic catch in runSyncSteps.
     */
    private void syncJobsFromServer() throws SessionExpiredException {
        try {
            JobActions.syncJobsFromServer(context, employee);
        } catch (CodedException | JSONException | InvalidJsonException e) {
            syncState.addRetryFailure(22);
            syncState.addException(e);
        }
    }

    /**
     * Any of the listed exceptions becomes retry code 18, and the run goes on to the next step.
     */
    private void syncCompanyFiles() {
        try {
            CompanyFileSync.sync(context, apiClient);
        } catch (CodedException | InvalidJsonException | TrackException | JSONException | ParseException e) {
            syncState.addRetryFailure(18);
            syncState.addException(e);
        }
    }

    /**
     * Form template failures record retry code 20.
     */
    private void syncForms() {
        try {
            FormTemplateSync.syncFormTemplates(context);
        } catch (CodedException | InvalidJsonException | JSONException e) {
            syncState.addRetryFailure(20);
            syncState.addException(e);
        }
    }

    /**
     * Job template failures record retry code 19, the same code saveTeamJobTemplates uses.
     */
    private void syncJobTemplates() {
        try {
            JobTemplateSync.syncTemplates(context, apiClient);
        } catch (CodedException | JSONException e) {
            syncState.addRetryFailure(19);
            syncState.addException(e);
        }
    }

    /**
     * Any exception is recorded through addException only, with no retry code.
     */
    private void cacheReplacementAssets() {
        try {
            new AssetReplacementCache(context).cacheAllAssets();
        } catch (Exception e) {
            syncState.addException(e);
        }
    }

    /**
     * Passes the shared syncState to JobActions instead of catching and recording errors here as
     * the other steps do.
     */
    private void syncNewAndDeletedJobs() {
        JobActions.performFullSync(employee, context, syncState);
    }

    /**
     * Runs from the constructor, so it reads the application context directly rather than the
     * context field.
     */
    private void injectComponent() {
        Context applicationContext = getApplicationContext();
        component = EntryPoints.get(applicationContext, SyncComponent.class);
    }

    /**
     * Queues a one-off run of this worker that waits for a connected network. The "action" value
     * makes doWork route to runSyncSteps with the given type.
     */
    public static void enqueueSync(Context context, int syncType) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putInt(SyncKeys.syncType, syncType);
        dataBuilder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC");
        OneTimeWorkRequest syncWorkRequest = new OneTimeWorkRequest.Builder(SyncAllIntentService.class)
                .setConstraints(constraints)
                .setInputData(dataBuilder.build())
                .build();
        // APPEND_OR_REPLACE queues the request behind any pending "sync_now_job_service" work
        // instead of replacing it, and starts a new chain when that work failed or was cancelled.
        WorkManager.getInstance(context).enqueueUniqueWork("sync_now_job_service", ExistingWorkPolicy.APPEND_OR_REPLACE, syncWorkRequest);
    }

    /**
     * Sends each dirty shift that belongs to both the current employee and the company, one
     * ShiftSync call per shift, without checking what that call returns. A query error is
     * recorded, and then nothing is sent.
     */
    private void syncShifts() {
        QueryBuilder<Shift, Integer> queryBuilder = databaseHelper.getShiftDao().queryBuilder();
        List<Shift> unsentShifts;
        try {
            queryBuilder.where()
                    .eq("dirty", SelectArgUtils.booleanSelectArg(true))
                    .and()
                    .eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()))
                    .and()
                    .eq("employee_id", SelectArgUtils.objectSelectArg(employee));
            unsentShifts = queryBuilder.query();
        } catch (SQLException | IllegalStateException e) {
            syncState.addException(e);
            return;
        }

        for (Shift shift : unsentShifts) {
            ShiftSync.syncShift(context, shift);
        }
    }

    /**
     * Replaces the stored asset metadata with the server's config: one GET, then each section
     * imported in turn. A missing section key throws JSONException, which records retry code 23
     * and skips every section after it.
     */
    private void syncAssetMetaData() {
        MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.Sync_Asset_Meta_Data));
        try {
            JSONObject response = apiClient.get(R.string.api_uri_asset_config).getResponseJson();

            final JSONObject config = response;

            // Clear the stored asset tables before importing the server copy
            try {
                // These deletes run after the config request and outside any transaction. If an
                // import below fails, these tables stay incomplete until a later successful
                // sync.
                databaseHelper.getAssetCompanyStatusDao().deleteBuilder().delete();
                databaseHelper.getAssetCompanyGroupDao().deleteBuilder().delete();
                databaseHelper.getAssetCompanyFieldDao().deleteBuilder().delete();
            } catch (SQLException e) {
                // A failed delete is only printed; the imports still run on top of the old rows.
                e.printStackTrace();
            }

            // The imports run in this fixed order. The first one that throws ends the method
            // through the outer catch, and the sections after it are not imported.
            new AssetCompanyStatusImporter(databaseHelper, employee).importStatuses(config.getJSONArray("asset_company_statuses"));
            new AssetCompanyGroupImporter(databaseHelper, employee).importGroups(config.getJSONArray("asset_company_groups"));
            new AssetCompanyFieldImporter(databaseHelper, employee).importFields(config.getJSONArray("asset_company_fields"));
            new AssetTemplateImporter(databaseHelper, employee).importTemplates(config.getJSONArray("asset_company_templates"));
            new AssetCompanyConfigImporter(databaseHelper, employee).importConfigs(config.getJSONArray("asset_company_triggers"));

            try {
                // The delete and the re-import of sales tax rates share one ORMLite transaction,
                // so if applyRates throws, the delete is rolled back and the old rates stay. That
                // failure is recorded without a retry code.
                TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws JSONException, ListSyncException, SQLException {
                        databaseHelper.getSalesTaxRateDao().deleteBuilder().delete();
                        new SalesTaxRateSync(databaseHelper, employee).applyRates(config.getJSONArray("sales_tax_rates"));
                        return null;
                    }
                });
            } catch (SQLException e) {
                syncState.addException(e);
            }

            try {
                // An AssetSyncException from the category import is recorded without a retry code.
                // A JSONException for a missing "asset_company_categories" key still reaches the
                // outer catch with code 23.
                new AssetCategoryImporter(databaseHelper, employee).importCategories(config.getJSONArray("asset_company_categories"));
            } catch (AssetSyncException e) {
                syncState.addException(e);
            }

        } catch (AssetSyncException | JSONException | CodedException e) {
            syncState.addRetryFailure(23);
            syncState.addException(e);
        }
    }

    /**
     * Pulls asset changes since the stored last-updated time. That time moves forward only when
     * this pass added no failures, so a failed pass is repeated from the same point next time.
     */
    private void syncPartialAssets() {
        // Taken before the sync starts, so changes made on the server during this pass fall inside
        // the next window.
        long startedAt = DateTimeUtils.nowEpochSeconds();
        long lastUpdatedAt = AppPreferences.getAssetsLastUpdated(context);

        AssetRepository assetRepository = AssetRepositoryFactory.create(context, apiClient, databaseHelper, timeZone, syncState);
        // Snapshot of the failure count. The repository was given syncState, so an unchanged count
        // after sync means nothing was recorded; 2 before and 3 after keeps the old timestamp.
        int errorCount = syncState.getFailureCount();
        try {
            // Errors from deleting removed assets are only logged and add nothing to syncState, so
            // they never hold back the timestamp update.
            assetRepository.deleteRemovedAssets(employee.getCompany().getID());
        } catch (Exception e) {
            ErrorLog.getInstance().logError(e.getMessage(), e);
        }
        try {
            boolean movedBack = assetRepository.sync(
                    lastUpdatedAt,
                    AppPreferences.isSyncAllAssets(context),
                    AppPreferences.isAssetsPartiallySynced(context)
            );
            // The value returned by sync is stored as the partially-synced flag, which is read
            // back and passed into the next call.
            AppPreferences.setAssetsPartiallySync(context, movedBack);
            if (errorCount == syncState.getFailureCount()) AppPreferences.setAssetsLastUpdated(context, startedAt);

            // The warning follows the stored flag that was just written.
            component.getProgressViewModel().setWarning(
                    ProgressViewModel.FeatureFlag.ASSETS_PARTIAL_SYNC,
                    AppPreferences.isAssetsPartiallySynced(context)
            );
        } catch (Exception e) {
            // A throw from sync records retry code 24 and leaves both the timestamp and the
            // partial flag unchanged.
            ErrorLog.getInstance().logError(e.getMessage(), e);
            syncState.addRetryFailure(24);
            syncState.addException(e);
        }
    }

    /**
     * Used for the SYNC_STORES action; errors record retry code 27, the same as case 17 of
     * runSyncSteps.
     */
    private void syncStores() {
        try {
            StoreStashSync.syncStoreStashes(context, apiClient, employee);
        } catch (Exception e) {
            e.printStackTrace();
            syncState.addRetryFailure(27);
            syncState.addException(e);
        }
    }

    /**
     * Broadcasts a progress message, then syncs subcontractors; errors are logged and recorded
     * without a retry code.
     */
    private void syncSubcontractors(Employee employee, Company company) {
        MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.sync_subcontractors));
        try {
            subcontractorSync.sync(employee, company);
        } catch (Exception e) {
            ErrorLog.getInstance().logError(e.getMessage(), e);
            syncState.addException(e);
        }
    }

    /**
     * Reads every id from "employees" before creating any row, so a JSONException from a bad entry
     * creates no team employees at all and records retry code 25. A response without the key saves
     * nothing and records nothing.
     */
    private void saveTeamEmployees(Employee employee, JSONObject response) {
        try {
            if (response.has("employees")) {
                JSONArray employees = response.getJSONArray("employees");
                ArrayList<Integer> employeeIndexes = new ArrayList<>();
                for (int i = 0; i < employees.length(); i++) {
                    int employeeIndex = employees.getJSONObject(i).getInt("id");
                    employeeIndexes.add(employeeIndex);
                }

                for (int index : employeeIndexes) {
                    TeamEmployee teamEmployee = new TeamEmployee();
                    teamEmployee.setCompany(employee.getCompany());
                    teamEmployee.setEmployeeId(index);
                    databaseHelper.getTeamEmployeeDao().create(teamEmployee);
                }
            }
        } catch (JSONException e) {
            syncState.addRetryFailure(25);
            syncState.addException(e);
        }
    }

    /**
     * Same two-pass pattern as saveTeamEmployees, but for "job_templates". A change notification
     * on the team template URI follows each insert, and failures record code 19.
     */
    private void saveTeamJobTemplates(Employee employee, JSONObject response) {
        try {
            if (response.has("job_templates")) {
                JSONArray jobTemplates = response.getJSONArray("job_templates");
                ArrayList<Integer> jobTemplatesIndexes = new ArrayList<>();
                for (int i = 0; i < jobTemplates.length(); i++) {
                    int jobTemplateIndex = jobTemplates.getJSONObject(i).getInt("id");
                    jobTemplatesIndexes.add(jobTemplateIndex);
                }

                for (int index : jobTemplatesIndexes) {
                    TeamJobTemplate teamJobTemplate = new TeamJobTemplate();
                    teamJobTemplate.setCompany(employee.getCompany());
                    teamJobTemplate.setJobTemplateId(index);
                    databaseHelper.getTeamJobTemplateRuntimeDao().create(teamJobTemplate);
                    // Fires once per inserted row, so n templates give n notifications.
                    Teltalio.getAppContext().getContentResolver().notifyChange(TeamJobTemplate.CONTENT_URI, null);
                }
            }
        } catch (JSONException e) {
            syncState.addRetryFailure(19);
            syncState.addException(e);
        }
    }

    /**
     * Sets up per-run state in a fixed order before dispatching: context, API client, cleared
     * failure tracker, database helper, employee, repositories, retrier. runSyncSteps and the
     * senders below read all of these. Every return statement gives Result.success(), so outcomes
     * are reported through syncState and broadcasts, not through the WorkManager result.
     */
    @NonNull
    @Override
    public Result doWork() {
        try {
            timeZone = TimeZone.getDefault();
            context = getApplicationContext();

            int syncType = getInputData().getInt(SyncKeys.syncType, 1);
            final String action = getInputData().getString("action");
            // Only a full sync queued with the SYNC action runs as a foreground worker with a
            // "Syncing" notification; other types and actions stay in the background.
            if ("com.garreno.teltalio.jobservices.action.SYNC".equals(action) && syncType == 1) {
                String text = context.getString(R.string.Syncing);
                ForegroundInfo foregroundInfo = NotificationHelper.createForegroundInfo(context, text);
                setForegroundAsync(foregroundInfo);
            }

            apiClient = new ApiRequestBuilder();

            // clear() empties the shared instance, so failures from a previous run do not count
            // against this one.
            syncState = SyncFailures.getInstance();
            syncState.clear();

            databaseHelper = DatabaseHelpers.getHelperForContext(context);
            CurrentEmployeeRepository employeeRepository = EmployeeRepositoryProvider.createRepository(context, databaseHelper);
            // The employee comes from the stored current id, and refresh reloads it and its
            // company from the database before the steps read the company flags. A refresh
            // SQLException is printed, and the run continues with what was loaded.
            employee = DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(employeeRepository.getCurrentEmployeeId());

            try {
                employee.refresh();
                employee.getCompany().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            contractSync = new ContractRepositoryImpl(
                    databaseHelper.getJobRuntimeDao(),
                    databaseHelper.getContractRuntimeDao(),
                    databaseHelper.getSubcontractorRuntimeDao(),
                    databaseHelper.getContractEmployeesRuntimeDao(),
                    databaseHelper.getSubcontractorEmployeesRuntimeDao(),
                    databaseHelper.getContractSubContractorsRuntimeDao(),
                    databaseHelper.getProjectRuntimeDao(),
                    databaseHelper.getAssetRuntimeDao(),
                    apiClient,
                    timeZone
            );

            subcontractorSync = new SubcontractorRepositoryImpl(
                    databaseHelper.getJobRuntimeDao(),
                    databaseHelper.getSubcontractorRuntimeDao(),
                    databaseHelper.getContractSubContractorsRuntimeDao(),
                    databaseHelper.getSubcontractorEmployeesRuntimeDao(),
                    databaseHelper.getProjectRuntimeDao(),
                    databaseHelper.getAssetRuntimeDao(),
                    apiClient,
                    timeZone
            );

            // The retrier shares this run's employee, helper and syncState, so its failures land
            // in the same set the steps use.
            SyncRetrier syncRetrier = new SyncRetrier(context, employee, databaseHelper, syncState);

            if ("com.garreno.teltalio.jobservices.action.SYNC".equals(action)) {
                runSyncSteps(syncRetrier);
            } else {
                // Actions other than SYNC go to JobSyncService or to the inline senders below; an
                // action matching none of them does nothing and still returns success.
                JobSyncService jobSyncService = new JobSyncService(getApplicationContext());

                if ("com.garreno.teltalio.jobservices.action.SYNC_JOBS".equals(action)) {
                    jobSyncService.syncJobs();
                } else if ("com.garreno.teltalio.jobservices.action.SYNC_JOBWORKFLOW".equals(action)) {
                    jobSyncService.syncWorkflows();
                } else if ("com.garreno.teltalio.jobservices.action.SYNC_JOBFIELDS".equals(action)) {
                    jobSyncService.syncJobFieldsAll();
                } else if ("com.garreno.teltalio.jobservices.action.SYNC_JOBWORKFLOWFILES".equals(action)) {
                    jobSyncService.syncWorkflowFilesAll();
                } else if ("com.garreno.teltalio.jobservices.action.SYNC_STORES".equals(action)) {
                    // Store sync is skipped without any record when the employee has changed.
                    if (isCurrentEmployee()) syncStores();
                } else if ("com.garreno.teltalio.jobservices.action.SYNC_TRACKS".equals(action)) {
                    if (!isCurrentEmployee()) return Result.success();

                    // Dirty tracks are selected by company only, not by employee. Each track that
                    // TrackSync reports as unsent is added as a track failure, and a query error
                    // is recorded instead.
                    QueryBuilder<Track, Integer> queryBuilder = databaseHelper.getTrackDao().queryBuilder();
                    try {
                        queryBuilder.where()
                                .eq("dirty", SelectArgUtils.booleanSelectArg(true))
                                .and()
                                .eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
                        List<Track> tracks = queryBuilder.query();
                        if (tracks != null) {
                            for (Track track : tracks) {
                                boolean sent = TrackSync.sendTrack(track);
                                if (!sent)
                                    syncState.addTrackFailure(track);
                            }
                        }
                    } catch (Exception e) {
                        syncState.addException(e);
                    }
                } else if ("com.garreno.teltalio.jobservices.action.SYNC_STEP_ALARMS".equals(action)) {
                    if (!isCurrentEmployee()) return Result.success();

                    QueryBuilder<StepAlarm, Integer> queryBuilder = databaseHelper.getStepAlarmDao().queryBuilder();
                    try {
                        queryBuilder.where()
                                .eq("dirty", SelectArgUtils.booleanSelectArg(true))
                                .and()
                                .eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
                        List<StepAlarm> alarms = queryBuilder.query();
                        if (alarms != null) {
                            // Each alarm whose send returns false is kept as a step alarm failure;
                            // an exception anywhere in the query or loop is recorded and ends the
                            // loop.
                            for (StepAlarm alarm : alarms) {
                                boolean sent = StepAlarmSync.syncAlarm(context, alarm);
                                if (!sent) {
                                    syncState.addStepAlarmFailure(alarm);
                                }
                            }
                        }
                    } catch (Exception e) {
                        syncState.addException(e);
                    }
                } else if ("com.garreno.teltalio.jobservices.action.SYNC_FORMS".equals(action)) {
                    if (!isCurrentEmployee()) return Result.success();
                    List<Form> syncList;
                    QueryBuilder<Form, Integer> formQueryBuilder = databaseHelper.getFormDao().queryBuilder();
                    try {
                        formQueryBuilder.where()
                                .eq("dirty", SelectArgUtils.booleanSelectArg(true))
                                .and()
                                .eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
                        // For each dirty form of the company: send the form, then each of its
                        // fields, then each of its files. A field or file failure is recorded and
                        // the loop moves on, so one bad field does not hold back the files.
                        syncList = formQueryBuilder.query();
                        if (syncList != null) {
                            for (Form f : syncList) {
                                try {
                                    // A form that fails to send is recorded, and its fields and
                                    // files are skipped.
                                    FormSender.createForm(context, f);
                                } catch (CodedException | JSONException e) {
                                    syncState.addException(e);
                                    continue;
                                }

                                List<FormField> fields = databaseHelper.getFormFieldDao().queryForEq("form_id", f);
                                for (FormField field : fields) {
                                    try {
                                        FormFieldSender.sendFormField(context, field);
                                    } catch (SQLException | IllegalStateException | JSONException e) {
                                        syncState.addException(e);
                                    }
                                }
                                List<FormFieldFile> files = databaseHelper.getFormFieldFileDao().queryForEq("form_id", f);
                                for (FormFieldFile file : files) {
                                    try {
                                        FormFileUploader.uploadFormFieldFile(context, file);
                                    } catch (SQLException | IllegalStateException e) {
                                        syncState.addException(e);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        syncState.addException(e);
                    }
                }
            }
        } catch (SessionExpiredException e) {
            e.printStackTrace();
        }
        return Result.success();
    }


    /**
     * Any exception from the project status sync is recorded without a retry code.
     */
    public void syncProjectStatuses(){
        ProjectSync  projectSync = new ProjectSync(context, apiClient, databaseHelper, employee);
        try{
            projectSync.syncProjectStatuses(true);
        } catch (Exception e) {
            syncState.addException(e);
        }
    }

    /**
     * Posts the identifier and applies the returned "asset" object through AssetSync on the
     * default database helper. A response without "asset" throws JSONException, which case 15
     * turns into a ListSyncException.
     */
    public void syncAssetByIdentifier(String identifier) throws JSONException, AssetSyncException {
        ApiRequestBuilder api = this.apiClient;
        ContentValues contentValues = new ContentValues();
        contentValues.put("asset_identifier", identifier);
        final JSONObject response = api.post(R.string.api_uri_asset_getbyidentifier, contentValues).getResponseJson();
        final JSONObject asset = response.getJSONObject("asset");

        new AssetSync(DatabaseHelpers.getDefaultHelper(), employee).applyAssetJson(asset);
    }


    /**
     * Mirrors syncSubcontractors: a progress broadcast, then the contract sync, with errors logged
     * and recorded without a retry code.
     */
    public void syncContracts(Employee employee, Company company){
        MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.sync_contracts));
        try {
            contractSync.sync(employee, company);
        } catch (Exception e) {
            ErrorLog.getInstance().logError(e.getMessage(), e);
            syncState.addException(e);
        }
    }

    /**
     * Fetches team settings first and clears both team tables only after the request returns, so a
     * request failure keeps the old rows and records retry code 17. Both saves then refill the
     * tables from the same response, each catching its own JSON errors.
     */
    protected void syncTeams() {
        MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.Sync_Teams));
        try {
            JSONObject response = apiClient
                    .get(R.string.api_uri_team_setting)
                    .getResponseJson();
            databaseHelper.getTeamEmployeeDao().deleteBuilder().delete();
            databaseHelper.getTeamJobTemplateDao().deleteBuilder().delete();

            saveTeamEmployees(employee, response);

            saveTeamJobTemplates(employee, response);

        } catch (CodedException | SQLException e) {
            syncState.addRetryFailure(17);
            syncState.addException(e);
        }
    }

}
