/*
 * Hosts a ScriptViewGroup web view that runs a job workflow's script. It acts as a
 * JobWorkflowScreen and ActivityCallback by forwarding those calls to the given fragment, which
 * must implement both interfaces. The workflow's actionValues JSON supplies the page: renderScript
 * injects scripting.js and the main_js script into its html, and the done and cancel buttons run
 * its ok_js and cancel_js entries. loadScriptWithTrigger instead loads the bundled scripting.html
 * page, serves replacement assets and evaluates the stored actionValues once that page finishes.
 * The constructor wires the buttons only for the webview action and sets up the web view before
 * any rendering.
 */
package app.jobfield2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.ScriptIncludeEvent;
import app.callbacks.ResultCallback;
import app.data.store.DatabaseHelpers;
import app.ipc.ActivityCallback;
import app.workflow.JobWorkflowScreen;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.scripting.AssetReplacementCache;
import com.garreno.teltalio.utils.JobTextUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.widgets.custom.ScriptableWebView;
import com.garreno.teltalio.widgets.form.ScriptViewGroup;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ScriptFieldView extends JobWorkflowBase implements View.OnClickListener, JobWorkflowScreen, ActivityCallback {

    private Fragment fragment;
    /**
     * The employee passed in, handed to the web view in setupWebView; it is separate from the
     * lazily loaded employee in the base class.
     */
    private Employee employee;
    /**
     * Raw actionValues JSON of the workflow, set by loadWorkflow. loadScriptWithTrigger overwrites
     * it with company file tags replaced, and later done and cancel clicks read that replaced
     * text.
     */
    private String actionValues;
    private final ScriptViewGroup scriptView;

    /**
     * These JobWorkflowScreen methods cast the fragment and forward to it, so a fragment that does
     * not implement JobWorkflowScreen throws ClassCastException.
     */
    @Override
    public boolean canEdit() {
        return ((JobWorkflowScreen) fragment).canEdit();
    }

    @Override
    public void showJob(Job job) {
        ((JobWorkflowScreen) fragment).showJob(job);
    }

    @Override
    public void selectTab(int tabPosition) {

    }

    @Override
    public FragmentManager getUsableFragmentManager() {
        // Falls back to the activity's support manager only while the fragment is added, casting
        // the activity to AppCompatActivity; the result can still be null.
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null && fragment.isAdded()) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) fragment.getActivity();
            if (appCompatActivity != null)
                fm = appCompatActivity.getSupportFragmentManager();
        }

        return fm;
    }

    @Override
    public void showWorkflow(JobWorkflow jobWorkflow) {
        ((JobWorkflowScreen) fragment).showWorkflow(jobWorkflow);
    }

    @Override
    public void onWorkflowChanged(JobWorkflow prevJobWorkflow, JobWorkflow currentJobWorkflow, boolean itemSelected) {
        ((JobWorkflowScreen) fragment).onWorkflowChanged(prevJobWorkflow, currentJobWorkflow, itemSelected);
    }

    @Override
    public void setListener(ResultCallback resultCallback) {
        ((JobWorkflowScreen) fragment).setListener(resultCallback);
    }

    /**
     * Messages are dropped when there is no web view.
     */
    public void handleMessage(Message message) {
        if (scriptView.getWebView() != null)
            this.scriptView.getWebView().dispatchMessage(message);
    }

    @Override
    public void onResult(int resultCode, Bundle data) {
        ((ActivityCallback) fragment).onResult(resultCode, data);
    }

    @Override
    public void hideProgress() {
        // Finishes the fragment's hosting activity.
        fragment.getActivity().finish();
    }

    public ScriptFieldView(Context context, JobWorkflow jobWorkflow, Employee employee, Fragment fragment) {
        this(context, jobWorkflow, employee, fragment, true);
    }

    /**
     * Passing false for addHtmlFields sets up the web view without rendering the html, even for
     * the webview action.
     */
    public ScriptFieldView(Context context, JobWorkflow jobWorkflow, Employee employee, Fragment fragment, boolean addHtmlFields) {
        super(context, jobWorkflow);
        this.employee = employee;
        this.fragment = fragment;

        scriptView = new ScriptViewGroup(context);
        boolean isWebView = jobWorkflow.getAction().equals("webview");

        if (isWebView) {
            scriptView.getRefreshImageView().setOnClickListener(this);
            scriptView.getFullscreenScriptImageView().setOnClickListener(this);
            scriptView.getCancelScriptButton().setOnClickListener(this);
            scriptView.getDoneScriptButton().setOnClickListener(this);
        } else {
            scriptView.getRefreshImageView().setVisibility(View.GONE);
            scriptView.getFullscreenScriptImageView().setVisibility(View.GONE);
            scriptView.getCancelScriptButton().setVisibility(View.GONE);
            scriptView.getDoneScriptButton().setVisibility(View.GONE);
        }
        loadWorkflow(jobWorkflow, isWebView, addHtmlFields);
    }

    /**
     * Returns the key's string from actionValues, undoing ECMAScript escapes first and HTML4
     * entities second, so a stored "&lt;head&gt;" becomes "<head>". Invalid JSON or a missing key
     * gives an empty string.
     */
    private String getJsonField(String actionValues, String key) {
        String js = "";
        JSONObject json;
        try {
            json = new JSONObject(actionValues);
            js = json.getString(key);
            js = StringEscapeUtils.unescapeEcmaScript(js);
            js = StringEscapeUtils.unescapeHtml4(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Bars file URLs in the page from reading other files or other origins, and uses software
     * layering. The fragment is passed as an ActivityCallback, so it must implement that
     * interface.
     */
    private void setupWebView(JobWorkflow jobWorkflow) {
        ScriptableWebView scriptableWebView = this.scriptView.getWebView();
        scriptableWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        scriptableWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        scriptableWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scriptableWebView.load(this.context, DatabaseHelpers.getDefaultHelper(), this.employee, (ActivityCallback) this.fragment, jobWorkflow.getJob());
        scriptableWebView.setJobWorkflow(jobWorkflow);
        scriptableWebView.applyWorkflow(jobWorkflow);
    }

    private void hideScriptProgress() {
        try {
            scriptView.getProgressBar().setVisibility(View.GONE);
            scriptView.getRotateAnimation().cancel();
            scriptView.getRotateAnimation().reset();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Must run before onClick or loadScriptWithTrigger, because it stores the actionValues they
     * read.
     */
    public void loadWorkflow(JobWorkflow jobWorkflow, boolean isWebview, boolean addHtmlFields) {
        String actionValueEntered = jobWorkflow.getActionValues();
        actionValues = actionValueEntered;
        setupWebView(jobWorkflow);
        if (isWebview && addHtmlFields) {
            renderScript();
        }
    }

    /**
     * Releases and destroys the web view without rendering again; failures are printed and
     * ignored.
     */
    public void reload() {
        try {
            scriptView.getWebView().release();
            scriptView.destroyWebView();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Same as startActivityForResult below: the fragment starts the activity, so the result is
     * delivered to the fragment.
     */
    @Override
    public void startForResult(Intent intent, int rcQrCode) {
        fragment.startActivityForResult(intent, rcQrCode, null);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fullscreen_script_imageview) {
            // the fullscreen button has no action here
        } else if (viewId == R.id.refresh_imageview) {
            // Each button marks the script as not loaded before acting.
            scriptView.setScriptLoaded(false);
            // The spinner is started only if its animation has not started; hideScriptProgress
            // later cancels and resets it.
            if (!scriptView.getRotateAnimation().hasStarted()) {
                scriptView.getRefreshImageView().startAnimation(scriptView.getRotateAnimation());
            }
            renderScript();
        } else if (viewId == R.id.done_script_button) {
            scriptView.setScriptLoaded(false);
            // ok_js runs in the current page; a missing key evaluates an empty string.
            String js = getJsonField(actionValues, "ok_js");
            scriptView.evaluateScript(js);
        } else if (viewId == R.id.cancel_script_button) {
            scriptView.setScriptLoaded(false);
            String js = getJsonField(actionValues, "cancel_js");
            scriptView.evaluateScript(js);
        }
    }

    /**
     * Loads scripting.html and runs actionValues in it. Only triggers 5 and 6 are accepted, and
     * the workflow must have a job; otherwise a snackbar says the job can't be edited. Empty
     * actionValues returns silently, but only after that check. Both clients are installed before
     * loadUrl so the page's events reach them.
     */
    public void loadScriptWithTrigger(int trigger, Bundle bundle) {

        // Check if not valid trigger
        JobWorkflow jobWorkflow = getJobWorkflow();
        if (jobWorkflow == null || jobWorkflow.getJob() == null ||
                (trigger != 6 &&
                        trigger != 5)) {
            MessageUtils.showSnackbar(context, context.getString(R.string.job_cannot_be_edited));
            return;
        }

        if (actionValues == null || actionValues.equals("")) {
            return;
        }

        actionValues = JobTextUtils.replaceCompanyFileTags(context, getCompany(), actionValues);

        scriptView.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                // Each resource the page loads is reported as an analytics event tied to the job.
                new ScriptIncludeEvent(s, jobWorkflow.getJob()).track();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideScriptProgress();
                // Only the scripting page runs the script; any other page finishing just hides
                // progress. The trigger passed to setScriptValues is read from the bundle, not
                // from the method's trigger argument, and both bundle values default to -1.
                if (url != null && url.equals("file:///android_asset/scripting.html")) {
                    if (bundle != null) {
                        if (bundle.containsKey("job_workflow_script_trigger")) {
                            int notificationId = bundle.getInt("job_workflow_notification_id", -1);
                            int trigger = bundle.getInt("job_workflow_script_trigger", -1);
                            scriptView.getWebView().loadUrl("javascript: Teltalio.setScriptValues(" + notificationId + "," + trigger + ");");
                        }
                    }

                    // The entire actionValues string is evaluated as JavaScript in the page.
                    scriptView.getWebView().evaluateJavascript(actionValues, null);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The url is lowercased before lookup, so replacements are matched by the
                // lowercased url. A replacement asset is served as UTF-8 text/plain. A failure
                // gives a 500 response carrying the exception message or a generic text. Returning
                // null lets the WebView load the asset itself.
                String url = request.getUrl().toString().toLowerCase();
                if (url.startsWith("file:///android_asset/")) {
                    try {
                        AssetReplacementCache clientCache = new AssetReplacementCache(context);
                        if (clientCache.hasReplacement(url)) {
                            return new WebResourceResponse("text/plain", "UTF-8", clientCache.openAsset(url));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return new WebResourceResponse(
                                "text/plain",
                                "UTF-8",
                                500,
                                ex.getMessage() != null && !ex.getMessage().isEmpty() ? ex.getMessage() : "Internal Server Error",
                                null,
                                null
                        );
                    }
                }
                return null;
            }
        });

        scriptView.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                ConsoleMessage.MessageLevel messageLevel = cm.messageLevel();
                // Loading stops on console messages whose level ordinal is 3; returning false
                // keeps the default console handling.
                if (messageLevel.ordinal() == 3) {
                    scriptView.getWebView().stopLoading();
                }
                return false;
            }
        });
        scriptView.getWebView().loadUrl("file:///android_asset/scripting.html");
    }

    /**
     * Reads html and main_js from the workflow's own actionValues, not from the field.
     * scripting.js is inserted right after <head>; if there is no <head>, a snackbar warns and the
     * html stays unchanged. main_js is then placed just before </head>, so "<head></head>" with
     * main_js "x()" ends as the scripting.js tag followed by <script>x()</script>, inside the
     * head.
     */
    public void renderScript() {
        JobWorkflow jobWorkflow = getJobWorkflow();
        String actionValueEntered = jobWorkflow.getActionValues();
        String html = getJsonField(actionValueEntered, "html");

        // validation for html file
        if (html.contains("<head>")) {
            html = html.replace("<head>", "<head><script src=\"file:///android_asset/scripting.js\" type=\"text/javascript\"></script>");
        } else {
            MessageUtils.showSnackbar(context, context.getString(R.string.invalidHtml));
        }

        // downloadScripts receives the html, which now includes the scripting.js tag, together
        // with the job, before anything is loaded.
        JobTextUtils.downloadScripts(html, jobWorkflow.getJob());

        String script = getJsonField(actionValueEntered, "main_js");
        String htmlWithScript = html.replace("</head>", "<script>" + script + "</script></head>");
        // When main_js mentions the jquery.mobile-1.4.3 file, loadScriptPage gets the script and
        // the html separately; the html has scripting.js but not the inlined main_js.
        if (script != null && script.contains("jquery.mobile-1.4.3.min.js")) {
            scriptView.loadScriptPage(script, html);
        } else {
            scriptView.setUpNew(htmlWithScript);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int rcQrCode) {
        fragment.startActivityForResult(intent, rcQrCode, null);
    }
}
