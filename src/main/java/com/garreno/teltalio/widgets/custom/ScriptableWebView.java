/*
 * A WebView that hosts workflow scripts and exposes Java bridge objects to the page's JavaScript
 * under fixed global names. initialize, or load, which passes no workflow, must run first: it
 * builds each bridge from the same context, database helper, employee, job and one
 * WorkflowChangeListener, turns JavaScript on, hands a workflow to the bridges that take one and
 * only then registers the bridges. applyWorkflow and dispatchMessage forward action values and
 * handler messages to the Bluetooth, Bluetooth LE and metering bridges, and release tears the
 * bridges down and destroys the view. The metering bridge exists only when the current employee
 * has the metering.access permission, so each use of it is null-checked. Links the page tries to
 * follow are handed to the system as VIEW intents instead of loading here.
 */
package com.garreno.teltalio.widgets.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.scripting.ScriptBridge;
import com.garreno.teltalio.scripting.ScriptingHTTPInterface;
import com.garreno.teltalio.scripting.ScriptingProjectInterface;
import com.garreno.teltalio.scripting.ScriptingStoreInterface;
import com.garreno.teltalio.scripting.JobScriptBridge;
import com.garreno.teltalio.scripting.PermissionBridge;
import com.garreno.teltalio.scripting.WorkflowBridge;
import com.garreno.teltalio.scripting.PrintBridge;
import com.garreno.teltalio.scripting.JobAssetInterface;
import com.garreno.teltalio.scripting.AssetInterface;
import com.garreno.teltalio.scripting.JobContractInterface;
import com.garreno.teltalio.scripting.BarcodeInterface;
import com.garreno.teltalio.scripting.PhotoScanInterface;
import com.garreno.teltalio.scripting.ScriptingJobCreate;
import com.garreno.teltalio.scripting.JobFieldInterface;
import com.garreno.teltalio.scripting.SubcontractorInterface;
import com.garreno.teltalio.scripting.BluetoothScriptBridge;
import com.garreno.teltalio.scripting.SyncScriptBridge;
import com.garreno.teltalio.scripting.JobTemplateLookup;
import com.garreno.teltalio.scripting.CompanyFileBridge;
import com.garreno.teltalio.scripting.ContractInterface;
import com.garreno.teltalio.scripting.JobScriptingInterface;
import com.garreno.teltalio.scripting.TimerBridge;
import com.garreno.teltalio.scripting.DebugSettingsBridge;
import com.garreno.teltalio.scripting.StringUtilsBridge;
import com.garreno.teltalio.scripting.StorageBridge;
import com.garreno.teltalio.scripting.DialogBridge;
import com.garreno.teltalio.scripting.EmployeeBridge;
import com.garreno.teltalio.scripting.DlmsJsBridge;
import com.garreno.teltalio.scripting.LocationScripting;
import com.garreno.teltalio.scripting.DeprecatedFirebaseScripting;
import com.garreno.teltalio.scripting.BluetoothBridge;
import com.garreno.teltalio.scripting.JobSubcontractorBridge;

import app.ipc.ActivityCallback;
import app.callbacks.SafeHubBridge;
import app.workflow.WorkflowScreen;
import app.jobs.contract.JobWorkflowContract;
import app.data.store.DatabaseHelpers;
import employee.EmployeeRepositoryProvider;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ScriptableWebView extends WebView {
    /**
     * Set in initialize and cleared in release; WorkflowChangeListener reads it to reach the
     * content resolver.
     */
    private Context context;
    /**
     * Also cast to WorkflowScreen for several bridges, so the object given to initialize must
     * implement both types.
     */
    private ActivityCallback listener;

    private JobScriptingInterface jobInterface;
    private JobScriptBridge internalInterface;
    private ScriptingJobCreate jobCreateInterface;
    private JobFieldInterface jobFieldInterface;
    private JobTemplateLookup templateInterface;
    private JobContractInterface jobContractInterface;
    private JobSubcontractorBridge jobSubcontractorInterface;
    private ContractInterface contractInterface;
    private SubcontractorInterface subcontractorInterface;
    private SafeHubBridge safeHubInterface;
    private AssetInterface assetInterface;
    private BarcodeInterface barcodeInterface;
    private PhotoScanInterface scanInterface;
    private PrintBridge printInterface;
    private StorageBridge localStorageInterface;
    private CompanyFileBridge companyFileInterface;
    private EmployeeBridge employeeInterface;
    private JobAssetInterface jobAssetInterface;
    private LocationScripting locationInterface;
    private BluetoothScriptBridge bluetoothInterface;
    private BluetoothBridge bluetoothLEInterface;
    private DebugSettingsBridge debugInterface;
    private SyncScriptBridge syncInterface;
    private DeprecatedFirebaseScripting firebaseInterface;
    private StringUtilsBridge laRousseInterface;
    private WorkflowBridge jobActionsInterface;
    private DialogBridge dialogsInterface;
    private ScriptingProjectInterface projectInterface;
    private TimerBridge timerInterface;
    private ScriptingHTTPInterface httpInterface;
    /**
     * Stays null unless the employee has the metering.access permission when initialize runs.
     */
    private DlmsJsBridge meterInterface;
    private ScriptingStoreInterface storeInterface;
    private PermissionBridge permissionInterface;

    /**
     * Like the other two constructors, this leaves every bridge null until initialize runs.
     */
    public ScriptableWebView(Context context) {
        super(context);
    }

    /**
     * Each name becomes a global object in the page's JavaScript; the metering bridge is the only
     * one that may be null here, hence its check.
     */
    private void registerJavascriptInterfaces() {
        addJavascriptInterface(internalInterface, "TeltalioInternal");
        addJavascriptInterface(jobCreateInterface, "TeltalioJobCreateInternal");
        addJavascriptInterface(jobInterface, "TeltalioJobInternal");
        addJavascriptInterface(jobFieldInterface, "TeltalioJobFieldInternal");
        addJavascriptInterface(templateInterface, "TeltalioTemplateInternal");
        addJavascriptInterface(assetInterface, "TeltalioAssetInternal");
        addJavascriptInterface(barcodeInterface, "TeltalioBarcodeInternal");
        addJavascriptInterface(scanInterface, "TeltalioScanInternal");
        addJavascriptInterface(printInterface, "TeltalioPrintInternal");
        addJavascriptInterface(localStorageInterface, "TeltalioLocalStorage");
        addJavascriptInterface(employeeInterface, "TeltalioEmployeeInternal");
        addJavascriptInterface(jobAssetInterface, "TeltalioJobAssetInternal");
        addJavascriptInterface(companyFileInterface, "TeltalioCompanyFileInternal");
        addJavascriptInterface(locationInterface, "TeltalioLocationInternal");
        addJavascriptInterface(bluetoothInterface, "TeltalioBluetoothInternal");
        addJavascriptInterface(bluetoothLEInterface, "TeltalioBluetoothLEInternal");
        addJavascriptInterface(debugInterface, "TeltalioDebugInternal");
        addJavascriptInterface(syncInterface, "TeltalioSyncInternal");
        addJavascriptInterface(firebaseInterface, "TeltalioFirebaseInternal");
        addJavascriptInterface(laRousseInterface, "TeltalioLaRousse");
        addJavascriptInterface(jobActionsInterface, "TeltalioJobActionsInternal");
        addJavascriptInterface(dialogsInterface, "TeltalioDialogsInternal");
        addJavascriptInterface(projectInterface, "TeltalioProjectInternal");
        addJavascriptInterface(httpInterface, "TeltalioHttpInternal");
        addJavascriptInterface(timerInterface, "TeltalioTimerInternal");
        if (meterInterface != null) {
            addJavascriptInterface(meterInterface, "TeltalioMeterInternal");
        }

        addJavascriptInterface(storeInterface, "TeltalioStoreInternal");
        addJavascriptInterface(permissionInterface, "TeltalioPermissionInternal");
        addJavascriptInterface(jobContractInterface, "TeltalioJobContractInternal");
        addJavascriptInterface(jobSubcontractorInterface, "TeltalioJobSubcontractorInternal");
        addJavascriptInterface(contractInterface, "TeltalioContractInternal");
        addJavascriptInterface(subcontractorInterface, "TeltalioSubcontractorInternal");
        addJavascriptInterface(safeHubInterface, "TeltalioSafeHubIntegrationInternal");
    }

    /**
     * Needs initialize to have run, since the Bluetooth, Bluetooth LE and sync bridges are used
     * without null checks; each device bridge gets the same action values.
     */
    public void applyWorkflow(JobWorkflow workflow) {
        bluetoothInterface.resetStaleCallbacks(workflow.getActionValues());
        if (meterInterface != null) {
            meterInterface.resetCallbacks(workflow.getActionValues());
        }
        bluetoothLEInterface.reset(workflow.getActionValues());
        syncInterface.unregisterSyncReceiver();
    }

    /**
     * The Bluetooth bridge stands as the sign that initialize has run, after which the LE bridge
     * is used unchecked and the metering bridge only when present.
     */
    public void dispatchMessage(Message msg) {
        if (bluetoothInterface != null && msg != null) {
            bluetoothInterface.handleMessage(msg);
            bluetoothLEInterface.dispatchMessage(msg);
            if (meterInterface != null) {
                meterInterface.handleDialogMessage(msg);
            }
        }
    }

    /**
     * Same as initialize with a null workflow, so no bridge receives a workflow until
     * setJobWorkflow is called with one.
     */
    public void load(Context context,
                     DatabaseHelper paramDatabaseHelper,
                     Employee paramEmployee,
                     ActivityCallback paramListener,
                     Job paramJob) {
        initialize(context,
                paramDatabaseHelper,
                paramEmployee,
                paramListener,
                paramJob,
                null);
    }

    /**
     * context must be an Activity and paramListener a WorkflowScreen, because both are cast below;
     * calling it again builds fresh bridges and registers them again.
     */
    public void initialize(Context context,
                           DatabaseHelper paramDatabaseHelper,
                           Employee paramUser,
                           ActivityCallback paramListener,
                           Job paramJob,
                           JobWorkflow paramWorkflow) {
        // The client keeps only a weak reference to the activity, so it does not keep the activity
        // reachable.
        setWebViewClient(new ExternalLinkWebViewClient((Activity) context));
        this.context = context;
        this.listener = paramListener;
        // One listener instance is shared by all bridges
        WorkflowChangeListener workflowListener = new WorkflowChangeListener();
        internalInterface = new JobScriptBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener,
                (WorkflowScreen) this.listener);
        printInterface = new PrintBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        jobCreateInterface = new ScriptingJobCreate(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        jobInterface = new JobScriptingInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        jobFieldInterface = new JobFieldInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob);
        templateInterface = new JobTemplateLookup(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        assetInterface = new AssetInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        barcodeInterface = new BarcodeInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener,
                (WorkflowScreen) this.listener);
        scanInterface = new PhotoScanInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener,
                (WorkflowScreen) this.listener);
        permissionInterface = new PermissionBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener,
                (WorkflowScreen) this.listener);
        jobAssetInterface = new JobAssetInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        localStorageInterface = new StorageBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        companyFileInterface = new CompanyFileBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        employeeInterface = new EmployeeBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        locationInterface = new LocationScripting(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener,
                (Activity) context);
        bluetoothInterface = new BluetoothScriptBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener,
                listener);
        bluetoothLEInterface = new BluetoothBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener,
                listener);
        // These bridges receive only the context and this view, with no job, employee or database
        // helper.
        dialogsInterface = new DialogBridge(context, this);
        debugInterface = new DebugSettingsBridge(context, this);
        syncInterface = new SyncScriptBridge(context, this);
        firebaseInterface = new DeprecatedFirebaseScripting(context, this, paramUser);
        jobActionsInterface = new WorkflowBridge(context,
                this,
                paramUser,
                paramDatabaseHelper,
                (WorkflowScreen) listener);
        projectInterface = new ScriptingProjectInterface(context, this, paramUser, paramDatabaseHelper);
        timerInterface = new TimerBridge(context, this, paramUser, paramDatabaseHelper);
        laRousseInterface = new StringUtilsBridge(context, this);
        httpInterface = new ScriptingHTTPInterface(context,
                this,
                paramDatabaseHelper,
                paramUser,
                paramJob);
        // The permission is read from a repository built on the default database helper, not on
        // the helper passed in.
        if (EmployeeRepositoryProvider.createRepository(context,
                DatabaseHelpers.getDefaultHelper()).hasPermission("metering.access")) {
            // listener is passed twice, once as an ActivityCallback and once cast to
            // WorkflowScreen.
            meterInterface = new DlmsJsBridge(context, this, listener, (WorkflowScreen) listener);
        }
        storeInterface = new ScriptingStoreInterface(context, this, paramUser, paramDatabaseHelper);

        safeHubInterface = new SafeHubBridge(
                context,
                this
        );
        jobContractInterface = new JobContractInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        jobSubcontractorInterface = new JobSubcontractorBridge(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener
        );
        contractInterface = new ContractInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);
        subcontractorInterface = new SubcontractorInterface(context,
                paramDatabaseHelper,
                paramUser,
                this,
                paramJob,
                workflowListener);

        // JavaScript must be on for the registered bridges to be callable; cached content is used
        // before the network, and file access lets the view load local files.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setAllowFileAccess(true);
        // The workflow reaches the bridges before they are registered with the page.
        setJobWorkflow(paramWorkflow);
        registerJavascriptInterfaces();
    }

    /**
     * Valid only after initialize, since each bridge released here is used without a null check;
     * afterwards the view is destroyed and must not be used again.
     */
    public void release() {
        this.internalInterface.release();
        this.jobCreateInterface.release();
        this.jobInterface.release();
        this.jobFieldInterface.release();
        this.templateInterface.release();
        this.assetInterface.release();
        this.barcodeInterface.release();
        this.scanInterface.release();
        this.permissionInterface.release();
        this.printInterface.release();
        this.localStorageInterface.release();
        this.employeeInterface.release();
        this.jobAssetInterface.release();
        this.companyFileInterface.release();
        this.locationInterface.release();
        this.bluetoothInterface.release();
        this.bluetoothLEInterface.release();
        this.debugInterface.release();
        this.syncInterface.release();
        this.firebaseInterface.release();
        this.dialogsInterface.release();
        this.httpInterface.release();
        this.jobActionsInterface.release();
        clearHistory();
        clearCache(true);
        // The page is replaced with about:blank and child views removed before destroy is called.
        loadUrl("about:blank");
        removeAllViews();
        destroy();
        // Drops the view's own references to the activity and its callback.
        this.context = null;
        this.listener = null;
        try {
            // Clear the static BrowserFrame callback so it no longer holds this view
            Field f = configCallbackField;
            // configCallbackField stays null when the static block could not find the field, and
            // then this step is skipped.
            if (f != null) {
                // Passing null as the target writes the static field, clearing whatever it
                // referred to.
                f.set(null, null);
            }
            return;
        } catch (Exception localException) {
            // A failure to write the field is rethrown unchecked, after the view has already been
            // destroyed.
            throw new RuntimeException(localException);
        }
    }

    /**
     * A null workflow is ignored; these seven bridges receive it, and initialize also calls this
     * before the bridges are registered.
     */
    public void setJobWorkflow(JobWorkflow paramWorkflow) {
        if (paramWorkflow != null) {
            this.internalInterface.setJobWorkflow(paramWorkflow);
            this.jobInterface.setJobWorkflow(paramWorkflow);
            this.jobFieldInterface.setJobWorkflow(paramWorkflow);
            this.scanInterface.setJobWorkflow(paramWorkflow);
            this.permissionInterface.setJobWorkflow(paramWorkflow);
            this.timerInterface.setJobWorkflow(paramWorkflow);
            this.httpInterface.setJobWorkflow(paramWorkflow);
        }
    }

    public ScriptableWebView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public ScriptableWebView(Context context,
                             AttributeSet paramAttributeSet,
                             int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    /**
     * Sends every link the page tries to follow to an outside app instead of loading it in the
     * view.
     */
    protected static class ExternalLinkWebViewClient extends WebViewClient {
        protected WeakReference activityRef;

        public ExternalLinkWebViewClient(Activity paramActivity) {
            this.activityRef = new WeakReference(paramActivity);
        }

        public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
            try {
                // The activity may already have been collected, in which case the link is dropped.
                Activity localActivity = (Activity) this.activityRef.get();

                if (localActivity != null) {
                    // Failures to start the activity, such as when no app handles the URI, are
                    // swallowed by the catch below.
                    localActivity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(paramString)));
                }
            } catch (RuntimeException localRuntimeException) {
            }

            // Returning true tells the WebView not to load the URL itself, even when no activity
            // was started.
            return true;
        }
    }

    /**
     * One instance is shared by the bridges given it in initialize; a reported change notifies
     * observers of JobWorkflowContract.CONTENT_URI.
     */
    class WorkflowChangeListener implements ScriptBridge.JobWorkflowListener {
        WorkflowChangeListener() {
        }

        @Override
        public void onWorkflowChanged(JobWorkflow workflow) {
            // Uses the outer view's context, so it depends on initialize having set it and release
            // not having cleared it.
            ScriptableWebView.this.context.getContentResolver()
                    .notifyChange(JobWorkflowContract.CONTENT_URI, null);
        }

        public void run() {
        }
    }

    /**
     * Reflective handle to BrowserFrame's static sConfigCallback field, or null when the lookup
     * fails.
     */
    private static Field configCallbackField = null;

    static {
        try {
            // Looked up once when the class loads; if the class or field is not found the
            // exception is ignored and the handle stays null.
            Class<?> browserFrame = Class.forName("android.webkit.BrowserFrame");
            configCallbackField = browserFrame.getDeclaredField("sConfigCallback");
            // setAccessible lets release write this private static field.
            configCallbackField.setAccessible(true);
        } catch (Exception localException) {
        }
    }
}
