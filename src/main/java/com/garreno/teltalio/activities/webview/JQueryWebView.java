/*
 * Shows a job workflow's script page in a ScriptableWebView. onCreate loads the workflow and job
 * named by the intent extras and parses the main_script JSON. From it, onCreate unescapes the
 * html, injects mimetypes.js and scripting.js into its head, and builds scriptJs from optional
 * trigger values plus main_js. The page is then loaded in one of two ways: with scriptJs inlined
 * in the head, or, when scriptJs names the jQuery Mobile file, as plain html with scriptJs
 * evaluated after scripting.html finishes. Menu items run the JSON's ok_js or cancel_js, workflow
 * callbacks finish with a result intent, and service messages are forwarded to the web view.
 */
package com.garreno.teltalio.activities.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import app.analytics.ScriptIncludeEvent;
import app.callbacks.ResultCallback;
import app.errors.ResponseException;
import app.ipc.ActivityCallback;
import app.jobs.contract.JobWorkflowContract;
import app.workflow.WorkflowScreen;

import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.results.TeltalioJobResultHandler;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.scripting.AssetReplacementCache;
import com.garreno.teltalio.services.TeltalioMessengerBackgroundService;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.JobTextUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.widgets.custom.ProgressView;
import com.garreno.teltalio.widgets.custom.ScriptableWebView;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import viewmodels2.ProgressViewModel;

@SuppressLint("NewApi")
public class JQueryWebView extends InjectableWebViewActivity implements WorkflowScreen, ActivityCallback {

    /**
     * Base URL for the in-memory page, and also the prefix that decides which requests may be
     * served from AssetReplacementCache.
     */
    private static final String ASSET_URL = "file:///android_asset/";
    public ProgressViewModel jobStatusSource;
    /**
     * Created by observeResults at the end of onCreate. onStart attaches it to jobStatusSource
     * only when it is non-null, and onPause detaches it.
     */
    protected Observer observer = null;
    private ScriptableWebView webView;
    private Context context;
    private TeltalioJobResultHandler resultHandler;
    private Job job;
    private JobWorkflow jobWorkflow;
    private Bundle extras;
    private String html;
    /**
     * html with scriptJs inlined before </head>; only loadScriptingPage uses it.
     */
    private String scriptedHtml;
    /**
     * Starts empty so that the += in onCreate appends main_js without a "null" prefix, and so the
     * contains check before loading never sees null.
     */
    private String scriptJs;
    /**
     * Reset before every load so that loadJQueryPage evaluates scriptJs once per finished load of
     * scripting.html.
     */
    private Boolean pageLoaded = false;
    private ProgressView progressView;
    private View progressSpinner;
    private ConstraintLayout placeholderLayout;
    private JSONObject mainScriptJson;

    public JQueryWebView() {
        this.scriptJs = "";
    }

    private void showProgress(Event<ProgressViewModel.ProgressState> progressEvent) {
        // A null or already handled event is ignored. Consuming the event shows progressView when
        // it carries a state and makes it invisible when its content is null.
        if (progressEvent == null || progressEvent.getHandled()) return;
        ProgressViewModel.ProgressState progressState = progressEvent.getContentIfNotHandled();
        if (progressState != null) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadScriptingPage() {

        // In this mode scriptJs is already inlined in scriptedHtml, so this client never evaluates
        // it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Every resource the page loads is reported as a ScriptIncludeEvent for the
                // current job.
                new ScriptIncludeEvent(url, job).track();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                progressSpinner.setVisibility(View.GONE);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // URLs are lowercased before both the prefix check and the cache lookup. Non-asset
                // URLs, and assets without a replacement, return null, so the WebView loads them
                // itself.
                String fileName = request.getUrl().toString().toLowerCase();
                if (fileName.startsWith(ASSET_URL)) {
                    try {
                        AssetReplacementCache replacementCache = new AssetReplacementCache(context);
                        if (replacementCache.hasReplacement(fileName)) {

                            return new WebResourceResponse("text/plain", "UTF-8", replacementCache.openAsset(fileName));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while reading a replacement answers the request with status
                        // 500 and the exception message as the reason.
                        return new WebResourceResponse("text/plain", "UTF-8", 500, e.getMessage(), null, null);
                    }


                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressSpinner.setVisibility(View.VISIBLE);
                // Returning true stops the WebView from navigating, so every link the page follows
                // is swallowed. The spinner shown here goes away only on a later onPageFinished.
                return true;
            }

        });

        pageLoaded = false;

        // scripting.html as the base URL gives the data an asset origin for resolving relative
        // script paths, and blank.html becomes its history entry.
        webView.loadDataWithBaseURL(ASSET_URL + "scripting.html", scriptedHtml, "text/html", "utf-8", ASSET_URL + "blank.html");
    }



    private void loadJQueryPage() {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                new ScriptIncludeEvent(url, job).track();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressSpinner.setVisibility(View.GONE);
                // Runs scriptJs only on the first finished load of scripting.html after pageLoaded
                // was reset. For example, a refresh resets the flag, so the reloaded page runs it
                // again.
                if (!pageLoaded && null != url) {
                    if (url.equals(ASSET_URL + "scripting.html")) {
                        webView.evaluateJavascript(scriptJs, null);
                        pageLoaded = true;
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressSpinner.setVisibility(View.VISIBLE);
                return true;
            }
        });


        pageLoaded = false;
        webView.loadDataWithBaseURL(ASSET_URL + "scripting.html", html, "text/html", "utf-8",ASSET_URL + "blank.html");
    }

    /**
     * Returns "" when json is null or the field is missing (the JSONException is printed).
     * Otherwise it undoes ECMAScript escapes first and HTML entities second, so the text \x27a\x27
     * &lt;b&gt; becomes 'a' <b>.
     */
    private String getJsonString (JSONObject json, String field) {

        String ret = "";
        if (json != null) {
            try {
                ret = json.getString(field);
                ret = StringEscapeUtils.unescapeEcmaScript(ret);
                ret = StringEscapeUtils.unescapeHtml4(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;


    }

    protected void observeResults() {
        // Only builds the observer; onStart, which runs after onCreate, registers it.
        this.observer = (Observer<Event<ProgressViewModel.ProgressState>>) event -> showProgress(event);
    }


    @Override
    public void showWorkflow(JobWorkflow jobWorkflow_) {
        // Finishes without using the workflow passed in.
        this.finish();
    }

    @Override
    public void onWorkflowChanged(JobWorkflow current, JobWorkflow next, boolean fromScripting_) {

        // Reports the current and next template workflow ids, and whether the change came from
        // scripting, as RESULT_OK extras to the calling activity.
        Intent result;
        result =  new Intent();
        result.putExtra("current_jobworkflow_template_id",current.getTemplateWorkflowId());
        result.putExtra("jobworkflow_template_id",next.getTemplateWorkflowId());
        result.putExtra("script_goto_check_for_mandatory_steps_extra", fromScripting_);
        setResult(Activity.RESULT_OK, result);
        this.finish();

    }

    @Override
    public void setListener(ResultCallback callback) {

        // Depends on resultHandler, which onCreate creates only when a job was found.
        resultHandler.setCallback(callback);
    }

    @Override
    protected void handleServiceMessage(Message msg) {
        // Messages from the bound service go to the web view. Once onDestroy has nulled webView,
        // they are dropped.
        if (msg != null && webView != null)
            webView.dispatchMessage(msg);

    }

    @Override
    public void hideProgress() {

        // Here hiding progress means cancelling: the activity finishes with RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, new Intent());
        this.finish();
    }

    @Override
    public void onAppForeground() {
        //Start the service
        Intent intent = new Intent(this, TeltalioMessengerBackgroundService.class);

        Bundle bundle = new Bundle();

        // The same bundle, with notifications disabled, goes to both startService and
        // bindToService.
        bundle.putBoolean("com.garreno.geoconnect.ENABLE_NOTIFICATIONS",false);
        intent.putExtras(bundle);

        startService(intent);
        //Bind its messengers
        bindToService(TeltalioMessengerBackgroundService.class,bundle);
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        try {
            resultHandler.onActivityResult(requestCode, resultCode, intent);
        } catch (ResponseException eResponse) {
            eResponse.printStackTrace();
            // A ResponseException from handling the result is treated as missing camera
            // permission.
            PermissionUtils.showMissingPermissionsDialog(this, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Let the system handle the back button
            pageLoaded = false;
            // Loads a blank page before leaving so that the script page stops running.
            webView.loadUrl( ASSET_URL + "blank.html");
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jquery_webview);
        context = getAppContext();
        extras = getIntent().getExtras();
        progressView = findViewById(R.id.progress_dialog_view);

        progressSpinner = findViewById(R.id.progressSpinner);
        progressSpinner.setVisibility(View.VISIBLE);
        placeholderLayout = findViewById(R.id.placeholder_webview);
        webView = findViewById(R.id.webview);
        // Pages loaded from file URLs get no cross-origin access.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Bundle intentExtras = getIntent().getExtras();


        if (intentExtras != null) {
            // getInt returns 0 for a missing key, so an absent id skips the database lookup and
            // leaves job null.
            if (intentExtras.getInt("job_workflow_id") > 0) {
                jobWorkflow = (JobWorkflow) ((DatabaseHelper)getHelper()).getJobWorkflowDao().queryForId(intentExtras.getInt("job_workflow_id"));
                if (jobWorkflow != null) job = jobWorkflow.getJob();
            }

            // With no main_script, or an empty one, html, scriptJs extras and scriptedHtml stay
            // unset.
            if (intentExtras.getString("main_script") != null && !"".equals(intentExtras.getString("main_script"))) {


                try {
                    mainScriptJson = new JSONObject(intentExtras.getString("main_script"));
                    html = getJsonString(mainScriptJson, "html");
                    JobTextUtils.downloadScripts(html, job);

                    if (html.contains("<head>")) {
                        // String.replace adds the two script tags after every <head>. Without one,
                        // only a snackbar appears and loading still goes ahead.
                        html = html.replace("<head>", "<head><script src=\"" + ASSET_URL + "mimetypes.js\" type=\"text/javascript\"></script><script src=\"" + ASSET_URL + "scripting.js\" type=\"text/javascript\"></script>");
                    } else {
                        MessageUtils.showSnackbar(context, context.getString(R.string.invalidHtml));
                    }
                    html = JobTextUtils.replaceCompanyFileTags(context,getCompany(),html);
                    if (extras != null && extras.containsKey("job_workflow_script_trigger")) {
                        // For example, notification id 7 and trigger 2 give
                        // "Teltalio.setScriptValues(7,2);", and a missing notification id gives
                        // -1. main_js is appended after this call.
                        scriptJs = "Teltalio.setScriptValues(" +
                                extras.getInt("job_workflow_notification_id",-1) + "," +
                                extras.getInt("job_workflow_script_trigger",-1) +
                                ");";
                    }
                    scriptJs += getJsonString(mainScriptJson, "main_js");

                    // Every </head> gets the inline script. If there is none, scriptedHtml does
                    // not contain scriptJs.
                    scriptedHtml = html.replace("</head>", "<script>" + scriptJs + "</script></head>");
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.showSnackbar(context, context.getString(R.string.invalidHtml));
                }
            }
        }

        // The web view's job bindings and the result handler exist only when a workflow with a job
        // was loaded.
        if (job != null) {
            webView.initialize(this, (DatabaseHelper)getHelper(), getEmployee(), this, job, jobWorkflow);
            resultHandler = new TeltalioJobResultHandler(this, getEmployee(), job,null, null);
            resultHandler.setJobWorkflow(jobWorkflow);
            webView.applyWorkflow(jobWorkflow);
        }

        webView.setWebChromeClient( new WebChromeClient() );



        // The mode is chosen by text: any mention of that jQuery Mobile file name in scriptJs
        // selects loadJQueryPage.
        if (scriptJs != null && scriptJs.contains("jquery.mobile-1.4.3.min.js")) {
            loadJQueryPage();
        }

        else {
            loadScriptingPage();

        }
        observeResults();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.activity_jq_web_view_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        sendWhat(22);
        super.onDestroy();
        // The view is detached from its container before release, and the field is nulled so that
        // handleServiceMessage stops forwarding.
        placeholderLayout.removeView(webView);
        if (webView != null) {
            webView.release();
            webView = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.refresh_menu_button) {
            webView.setVisibility(View.VISIBLE);
            pageLoaded = false;
            // Reloads through a javascript: URL. pageLoaded is reset so that jQuery mode evaluates
            // scriptJs again after the reload.
            webView.loadUrl("javascript:window.location.reload( true )");
            return true;

        } else if (itemId == android.R.id.home) {
            final Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            pageLoaded = false;
            webView.loadUrl( ASSET_URL + "blank.html");
            finish();
            return true;

        } else if (itemId == R.id.done_menu_button) {
            pageLoaded = false;
            // From here scriptJs holds ok_js. With pageLoaded reset, a later finished load of
            // scripting.html in jQuery mode evaluates ok_js.
            scriptJs = getJsonString(mainScriptJson, "ok_js");
            webView.evaluateJavascript(scriptJs, null);
            // Tells observers of the job workflow content URI that the data may have changed.
            context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
            return true;

        } else if (itemId == R.id.cancel_menu_button) {
            pageLoaded = false;
            scriptJs = getJsonString(mainScriptJson, "cancel_js");
            webView.evaluateJavascript(scriptJs, null);
            context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
        try {
            // A failure while detaching is printed and ignored, so that pausing continues.
            jobStatusSource.removeProgressObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers on every start so that progress updates resume after a pause.
        if (observer != null) jobStatusSource.observeProgress(this, observer);
    }
}
