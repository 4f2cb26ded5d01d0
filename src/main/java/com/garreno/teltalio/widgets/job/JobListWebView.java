/*
 * A web view for job scripts that exposes seven bridge objects to page JavaScript under fixed
 * names. init must run before content is loaded: it builds the bridges around the context,
 * database helper, employee and optional job, enables JavaScript, DOM storage and file access, and
 * registers the bridges. release tears the view down and destroys it, so the instance cannot be
 * used afterwards. Workflow changes that the bridges report reach WorkflowChangeListener, which
 * notifies observers of the workflow content URI.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.jobs.contract.JobWorkflowContract;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.scripting.CompanyFileBridge;
import com.garreno.teltalio.scripting.DebugSettingsBridge;
import com.garreno.teltalio.scripting.DialogBridge;
import com.garreno.teltalio.scripting.JobScriptBridge;
import com.garreno.teltalio.scripting.JobScriptingInterface;
import com.garreno.teltalio.scripting.JobTemplateLookup;
import com.garreno.teltalio.scripting.ScriptBridge;
import com.garreno.teltalio.scripting.ScriptingJobCreate;

public class JobListWebView extends WebView {

    private JobScriptBridge mainBridge;
    private JobScriptingInterface jobBridge;
    private CompanyFileBridge companyFileBridge;
    private ScriptingJobCreate jobCreateBridge;
    private DebugSettingsBridge debugBridge;
    private DialogBridge dialogsBridge;
    private JobTemplateLookup templateBridge;

    /**
     * Set only by init and cleared by release; the listener uses it to reach the content resolver.
     */
    private Context context;

    /**
     * One instance is shared by the main, job-create, company-file and template bridges.
     */
    class WorkflowChangeListener implements ScriptBridge.JobWorkflowListener
    {
        @Override
        public void onWorkflowChanged(JobWorkflow jobWorkflow)
        {
            // Only jobs whose status ID is 5 or 6 trigger the notification; changes with no job or
            // no status are ignored.
            if(jobWorkflow.getJob() != null && jobWorkflow.getJob().getJobStatus() != null
                    && (jobWorkflow.getJob().getJobStatus().getID() == 6
                    || jobWorkflow.getJob().getJobStatus().getID() == 5))
                context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
        }

        @Override
        public void run() {}
    }

    public JobListWebView(@NonNull Context context)
    {
        super(context);
    }

    public JobListWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JobListWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each name becomes the global object through which page scripts reach the matching bridge;
     * release removes the same seven names.
     */
    private void registerJavascriptInterfaces()
    {
        addJavascriptInterface(mainBridge, "TeltalioInternal");
        addJavascriptInterface(jobBridge, "TeltalioJobInternal");
        addJavascriptInterface(dialogsBridge, "TeltalioDialogsInternal");
        addJavascriptInterface(debugBridge, "TeltalioDebugInternal");
        addJavascriptInterface(companyFileBridge, "TeltalioCompanyFileInternal");
        addJavascriptInterface(jobCreateBridge, "TeltalioJobCreateInternal");
        addJavascriptInterface(templateBridge, "TeltalioTemplateInternal");
    }

    public void  init(Context context, DatabaseHelper dbHelper, Employee emp, @Nullable Job job)
    {
        this.context = context;
        // This one listener goes to four of the bridges; the job, dialog and debug bridges are
        // built without it.
        final ScriptBridge.JobWorkflowListener workflowListener = new WorkflowChangeListener();
        mainBridge = new JobScriptBridge(context, dbHelper,emp, this,job,workflowListener, null);
        jobBridge = new JobScriptingInterface(context, dbHelper,emp, this, job, null);
        jobCreateBridge = new ScriptingJobCreate(context,dbHelper, emp,this,job,workflowListener);
        dialogsBridge = new DialogBridge(context, this);
        debugBridge = new DebugSettingsBridge(context, this);
        companyFileBridge = new CompanyFileBridge(context, dbHelper, emp, this, job, workflowListener);
        templateBridge = new JobTemplateLookup(context, dbHelper, emp, this, job, workflowListener);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Serves cached content whenever it is present, even if stale, and goes to the network
        // only on a cache miss.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setAllowFileAccess(true);

        registerJavascriptInterfaces();
    }

    /**
     * The steps run in order: loading stops before the bridges are released and unregistered, the
     * page is swapped for a blank one, and destroy comes last because the view cannot be used
     * after it.
     */
    public void release()
    {
        stopLoading();

        mainBridge.release();
        jobBridge.release();

        removeJavascriptInterface("TeltalioInternal");
        removeJavascriptInterface("TeltalioJobInternal");
        removeJavascriptInterface("TeltalioDialogsInternal");
        removeJavascriptInterface("TeltalioDebugInternal");
        removeJavascriptInterface("TeltalioCompanyFileInternal");
        removeJavascriptInterface("TeltalioJobCreateInternal");
        removeJavascriptInterface("TeltalioTemplateInternal");

        // With jobBridge nulled here, setJobWorkflow must not be called after release.
        mainBridge = null;
        jobBridge = null;

        destroyDrawingCache();
        clearHistory();
        clearCache(true);
        loadUrl("about:blank");
        removeAllViews();
        destroy();
        context = null;
    }

    @Override
    public boolean performClick()
    {
        // Runs the default click handling and then reports the click as handled whatever that
        // returned.
        super.performClick();
        return true;
    }
    /**
     * A null workflow is ignored; a non-null one goes to the job bridge, so init must have run
     * first.
     */
    public void setJobWorkflow(JobWorkflow workflow)
    {
        if(workflow != null)
            jobBridge.setJobWorkflow(workflow);
    }
}
