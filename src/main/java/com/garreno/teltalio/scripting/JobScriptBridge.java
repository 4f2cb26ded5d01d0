/*
 * Gives JavaScript in a WebView access to the current job, its workflows and fields, native
 * dialogs and app navigation, through methods marked for the JavaScript interface. Script calls
 * arrive on a WebView background thread, so most methods that build dialogs or start activities
 * post that work to mainHandler, while getters and database writes run directly on the calling
 * thread. Asynchronous results go back to the script as a call expression built from a callback
 * name the script passed in, such as okCallback('value'), which is handed to postScript. Workflow
 * lookups query the job's workflows by template id, order number or name. Setters persist the
 * change and then notify the listener. Several dialog builders dismiss the dialog still held in
 * the shared progressDialog field before storing and showing the new one.
 */
package com.garreno.teltalio.scripting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.api.JobActions;
import app.api.JobFieldSync;
import app.api.JobWorkflowFileSync;
import app.api.JobWorkflowSync;
import app.dialog5.BaseDialog;
import app.dialog5.EnterTextDialog;
import app.dialog5.MessageDialog;
import app.job.intents.JobIntents;
import app.sync5.SyncScheduler;
import app.task.FileDownloadTask;
import app.workflow.WorkflowScreen;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.InputValidator;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.views.CustomDrawingView;
import com.garreno.teltalio.widgets.custom.AutoPopEditText;
import com.google.common.base.Joiner;
import com.google.gson.JsonArray;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class JobScriptBridge extends ScriptBridge {

    /**
     * Bound to the main looper. JavaScript interface methods are called on a WebView background
     * thread, and Android views and dialogs may only be touched on the main thread, so UI work is
     * posted through this handler.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Optional host screen. When it is null, finishScript and workflow navigation fall back to
     * starting an activity from an intent, and finish does nothing. Only the second constructor
     * sets it.
     */
    private WorkflowScreen bridge = null;

    /**
     * Leaves bridge null, so navigation that needs a host screen goes through intents instead.
     */
    public JobScriptBridge(final Context context, final DatabaseHelper db, final Employee employee,
                           final WebView webView, final Job job,
                           final JobWorkflowListener listener) {
        super(context, db, employee, webView, job, listener);
    }

    /**
     * Stores the WorkflowScreen host, which then receives workflow changes, the finished-script
     * hand-back and hide-progress requests directly.
     */
    public JobScriptBridge(final Context context, final DatabaseHelper db, final Employee employee,
                           final WebView webView, final Job job,
                           final JobWorkflowListener listener,
                           final WorkflowScreen bridge) {
        super(context, db, employee, webView, job, listener);
        this.bridge = bridge;
    }

    /**
     * Fills in the OK and Cancel labels from string resources and delegates to the seven-argument
     * overload.
     */
    @JavascriptInterface
    public void showEnterNote(final String okCallback, final String cancelCallback,
                              final String defaultValue, final String title, final String message) {
        showEnterNote(okCallback, cancelCallback, defaultValue, title, message, context.getString(R.string.OK),
            context.getString(R.string.Cancel));
    }

    @JavascriptInterface
    public void showEnterNote(final String okCallback, final String cancelCallback,
                              final String defaultValue, final String title, final String message,
                              final String okLabel, final String cancelLabel) {

        // Posted because showEnterNoteDialog builds an AlertDialog. The call returns to the script
        // at once, and the entered text arrives later only through okCallback or cancelCallback.
        mainHandler.post(() -> showEnterNoteDialog(okCallback, cancelCallback, defaultValue, title,
            message, okLabel, cancelLabel));

    }

    /**
     * Reads the whole file with the platform default charset, joining lines with a newline and
     * adding none at the end. For example, lines "a" and "b" give "a\nb". Any failure, such as a
     * missing or unreadable file, posts errorCallback() with no argument.
     */
    @JavascriptInterface
    public void getStringFromFile(final String okCallback, final String errorCallback,
                                  final String path) {
        Scanner s_report = null;

        try {
            final File outputFile = new File(path);
            // The byte length is used only as an initial capacity hint for the builder. The
            // decoded character count may differ from it.
            final StringBuilder text = new StringBuilder((int) outputFile.length());
            s_report = new Scanner(outputFile);
            // The first line is appended without a separator so that the result has no leading
            // newline. Each later line is prefixed with one.
            if (s_report.hasNextLine()) {
                text.append(s_report.nextLine());
            }
            while (s_report.hasNextLine()) {
                text.append("\n").append(s_report.nextLine());
            }

            // escapeEcmaScript escapes quotes, backslashes and line breaks, so the text can sit
            // inside the single-quoted JavaScript string literal of the callback call.
            postScript(okCallback + "('" + StringEscapeUtils.escapeEcmaScript(text.toString()) + " ')");
        }
        catch (Exception e) {
            postScript(errorCallback + "()");
        }
        finally {
            if (s_report != null) {
                s_report.close();
            }
        }
    }

    /**
     * Decodes the file with the named charset. An unknown charset name throws and ends in
     * errorCallback(). Unlike the other overload, lines are appended with no separator, so lines
     * "a" and "b" give "ab".
     */
    @JavascriptInterface
    public void getStringFromFile(final String okCallback, final String errorCallback,
                                  final String path, final String charset) {
        Scanner s_report = null;

        try {
            final File outputFile = new File(path);
            final StringBuilder text = new StringBuilder((int) outputFile.length());
            s_report = new Scanner(outputFile, charset);
            if (s_report.hasNextLine()) {
                text.append(s_report.nextLine());
            }
            while (s_report.hasNextLine()) {
                text.append(s_report.nextLine());
            }

            postScript(okCallback + "('" + StringEscapeUtils.escapeEcmaScript(text.toString()) + " ')");
        }
        catch (Exception e) {
            postScript(errorCallback + "()");
        }
        finally {
            if (s_report != null) {
                s_report.close();
            }
        }
    }

    /**
     * Fills in the OK and Cancel labels from string resources and delegates to the seven-argument
     * overload.
     */
    @JavascriptInterface
    public void showEnterText(final String okCallback, final String cancelCallback,
                              final String defaultValue, final String title, final String message) {
        showEnterText(okCallback, cancelCallback, defaultValue, title, message, context.getString(R.string.OK),
            context.getString(R.string.Cancel));
    }

    @JavascriptInterface
    public void showEnterText(final String okCallback, final String cancelCallback,
                              final String defaultValue, final String title, final String message,
                              final String okLabel, final String cancelLabel) {
        // Posted so that showEnterTextDialog builds its AlertDialog on the main thread. The result
        // comes back only through the callbacks.
        mainHandler.post(() -> showEnterTextDialog(okCallback, cancelCallback, defaultValue, title,
            message, okLabel, cancelLabel));

    }

    /**
     * defaultValue is HTML shown in a message dialog. okCallback receives whatever the dialog
     * submits.
     */
    @JavascriptInterface
    public void showHTMLText(final String okCallback, final String defaultValue,
                             final String title, final boolean cancelable, final boolean multiline) {
        mainHandler.post(
            () -> showHtmlTextDialog(okCallback, defaultValue, title, cancelable, multiline));
    }

    /**
     * Uses the resource OK and Cancel labels. items is one comma-separated string.
     */
    @JavascriptInterface
    public void showMultiChoiceList(final String selectCallback, final String cancelCallback,
                                    final String items, final String title) {
        showMultiChoiceList(selectCallback, cancelCallback, items, title, context.getString(R.string.OK),
            context.getString(R.string.Cancel));
    }

    /**
     * Keeps the caller's OK label and fills in only the Cancel label from resources.
     */
    @JavascriptInterface
    public void showMultiChoiceList(final String selectCallback, final String cancelCallback,
                                    final String items, final String title, final String okLabel) {
        showMultiChoiceList(selectCallback, cancelCallback, items, title, okLabel,
            context.getString(R.string.Cancel));
    }

    @JavascriptInterface
    public void showMultiChoiceList(final String selectCallback, final String cancelCallback,
                                    final String items, final String title, final String okLabel,
                                    final String cancelLabel) {
        // The list is built on the main thread. okCallback receives a JavaScript array of the
        // checked item texts.
        mainHandler.post(() -> showMultiChoiceDialog(selectCallback, cancelCallback, items, title, okLabel,
            cancelLabel));
    }

    /**
     * Uses the resource OK and Cancel labels. items is one comma-separated string, and the first
     * item starts selected.
     */
    @JavascriptInterface
    public void showSingleChoiceList(final String selectCallback, final String cancelCallback,
                                     final String items, final String title) {
        showSingleChoiceList(selectCallback, cancelCallback, items, title, context.getString(R.string.OK),
            context.getString(R.string.Cancel));
    }

    @JavascriptInterface
    public void showSingleChoiceList(final String selectCallback, final String cancelCallback,
                                     final String items, final String title, final String okLabel) {
        // Keeps the caller's OK label and fills in only the Cancel label from resources.
        showSingleChoiceList(selectCallback, cancelCallback, items, title, okLabel,
            context.getString(R.string.Cancel));
    }

    @JavascriptInterface
    public void showSingleChoiceList(final String selectCallback, final String cancelCallback,
                                     final String items, final String title, final String okLabel,
                                     final String cancelLabel) {
        // The list is built on the main thread. selectCallback receives the chosen item's text as
        // a string.
        mainHandler.post(() -> showSingleChoiceDialog(selectCallback, cancelCallback, items, title, okLabel,
            cancelLabel));

    }

    /**
     * A null caption falls back to the Yes or No resource string inside showYesNoPrompt. Each
     * button calls its own callback with no arguments.
     */
    @JavascriptInterface
    public void showYesNoDialog(final String yesCallback, final String noCallback, final String title,
                                final String message, final String yesCaption,
                                final String noCaption) {
        mainHandler.post(() -> showYesNoPrompt(yesCallback, noCallback, title, message, yesCaption,
            noCaption));
    }

    /**
     * Same as showYesNoDialog, plus a neutral button whose caption falls back to the Maybe
     * resource string.
     */
    @JavascriptInterface
    public void showYesNoMaybeDialog(final String yesCallback, final String noCallback,
                                     final String maybeCallback, final String title, final String message,
                                     final String yesCaption, final String noCaption,
                                     final String maybeCaption) {
        mainHandler.post(() -> showYesNoMaybePrompt(yesCallback, noCallback, maybeCallback, title,
            message, yesCaption, noCaption, maybeCaption));
    }

    /**
     * Shows message in a MessageDialog. okCallback receives the submitted text when the dialog
     * submits.
     */
    @JavascriptInterface
    public void showText(final String okCallback, final String message, final String title,
                         final boolean cancelable, final boolean multiline) {
        mainHandler.post(() -> showTextDialog(okCallback, message, title, cancelable, multiline));
    }

    /**
     * Despite the name, this shows a toast on the main thread, not a dialog, and calls no
     * callback.
     */
    @JavascriptInterface
    public void showMessage(final String message) {
        mainHandler.post(() -> showMessageDialog(message));
    }

    /**
     * callback is invoked only when opening the dialer fails. Success gives the script no signal.
     */
    @JavascriptInterface
    public void startPhoneDialer(final String callback, final String number) {
        mainHandler.post(() -> dialNumber(number, callback));
    }

    /**
     * callback is invoked only on failure, with a localized "no application found" message as its
     * single argument.
     */
    @JavascriptInterface
    public void openPDFApplication(final String callback, final String path) {
        mainHandler.post(() -> openPdfInternal(path, callback));
    }

    /**
     * Opens url with an ACTION_VIEW intent. Failure shows a toast rather than calling the script.
     */
    @JavascriptInterface
    public void launchUrl(final String url) {
        mainHandler.post(() -> launchUrlInternal(url));
    }

    @JavascriptInterface
    public void launchYoutube(final String youtubeURL) {
        mainHandler.post(() -> launchYoutubeInternal(youtubeURL));
    }

    /**
     * Intent construction is delegated to SystemUtils.IntentHelper. Failure shows a toast.
     */
    @JavascriptInterface
    public void launchIntent(final String intentType, final String intentUrl,
                             final String packageName, final String className,
                             final String data) {
        mainHandler.post(
            () -> launchIntentInternal(intentType, intentUrl, packageName, className, data));
    }

    /**
     * Replaces the inherited webView reference on the calling thread. Later postScript calls go to
     * the new view.
     */
    @JavascriptInterface
    public void setWebView(final WebView webView) {
        this.webView = webView;
    }

    /**
     * Only hides the host's progress indicator. When no host screen is attached, it does nothing.
     */
    @JavascriptInterface
    public void finish() {
        mainHandler.post(this::closeScriptHost);
    }

    /**
     * Returns control from the script to the workflow UI on the main thread.
     */
    @JavascriptInterface
    public void endScript() {
        mainHandler.post(this::finishScript);
    }

    /**
     * Runs synchronously on the script thread. It reloads the job, resumes it through JobActions,
     * and replaces the bridge's job with the job that call returns, so later getters see the
     * resumed state.
     */
    @JavascriptInterface
    public void forceCheckOut() {
        final Job job = getRefreshedJob();
        final Job newJob = JobActions.resumeJob(context, employee, job);
        setJob(newJob);
    }

    @JavascriptInterface
    public void gotoHomeScreen() {
        mainHandler.post(this::openHomeScreen);
    }

    @JavascriptInterface
    public void gotoJobList() {
        mainHandler.post(this::openJobList);
    }

    /**
     * The database lookup runs on the script thread and only the navigation is posted. A name that
     * matches no workflow passes null on to openWorkflowScreen.
     */
    @JavascriptInterface
    public void gotoJobWorkflowByName(final String name, final boolean checkOut) {
        gotoWorkflow(findWorkflowByName(name), checkOut);
    }

    @JavascriptInterface
    public void gotoJobWorkflowByPosition(final int position, final boolean checkOut) {
        gotoWorkflow(findWorkflowByPosition(position), checkOut);
    }

    @JavascriptInterface
    public void gotoJobWorkflowByTemplateId(final int templateId, final boolean checkOut) {
        gotoWorkflow(findWorkflowByTemplateId(templateId), checkOut);
    }

    /**
     * Uses resource id 0 and does not accept a scheduled job.
     */
    @JavascriptInterface
    public boolean gotoJobById(final int jobId) {
        return gotoJobById(jobId, 0, false);
    }

    @JavascriptInterface
    public boolean gotoJobById(final int jobId, final boolean acceptJobIfScheduled) {
        return gotoJobById(jobId, 0, acceptJobIfScheduled);
    }

    /**
     * Returns false when the company has no job with that id. Unlike gotoJobByIdentifier, this
     * starts the activity directly from the calling thread instead of posting it.
     */
    @JavascriptInterface
    public boolean gotoJobById(final int jobId, final int resourceId,
                               final boolean acceptJobIfScheduled) {
        final Job finalToJob = employee.getCompany().getJobById(jobId);
        if (finalToJob instanceof Job) {
            final Intent i = JobIntents.buildJobIntentFromJob(finalToJob, resourceId,
                acceptJobIfScheduled, true);
            context.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * Uses resource id 0 and does not accept a scheduled job.
     */
    @JavascriptInterface
    public boolean gotoJobByIdentifier(final String companyJobID) {
        return gotoJobByIdentifier(companyJobID, 0, false);
    }

    @JavascriptInterface
    public boolean gotoJobByIdentifier(final String companyJobID,
                                       final boolean acceptJobIfScheduled) {
        return gotoJobByIdentifier(companyJobID, 0, acceptJobIfScheduled);
    }

    @JavascriptInterface
    public boolean gotoJobByIdentifier(final String companyJobID, final int resourceId) {
        return gotoJobByIdentifier(companyJobID, resourceId, false);
    }

    /**
     * Returns true as soon as the job is found, before the posted gotoJob has actually started the
     * job screen.
     */
    @JavascriptInterface
    public boolean gotoJobByIdentifier(final String companyJobID, final int resourceId,
                                       final boolean acceptJobIfScheduled) {
        final Job finalToJob = employee.getCompany().getJobByIdentifier(companyJobID);
        if (finalToJob instanceof Job) {
            mainHandler.post(() -> gotoJob(finalToJob, resourceId, acceptJobIfScheduled));
            return true;
        }
        return false;
    }

    /**
     * Passes an empty range JSON, so only numeric validity is checked. If any of the five strings
     * is null, the instanceof test fails and the call silently does nothing.
     */
    @JavascriptInterface
    public void showEnterNumber(final String okCallback, final String cancelCallback,
                                final String defaultValue, final String title, final String message) {
        if (okCallback instanceof String && cancelCallback instanceof String &&
            defaultValue instanceof String && title instanceof String && message instanceof String) {
            showEnterNumber(okCallback, cancelCallback, defaultValue, title, message, "");
        }
    }

    @JavascriptInterface
    public void showEnterNumber(final String okCallback, final String cancelCallback,
                                final String defaultValue, final String title, final String message,
                                final int rangeFrom, final int rangeTo) {
        if (okCallback instanceof String && cancelCallback instanceof String &&
            defaultValue instanceof String && title instanceof String && message instanceof String) {
            // Builds the range as a JSON text with quoted numbers. For example, 1 and 10 give
            // {"range_from": "1","range_to": "10"}.
            final String rangeJSON = "{\"range_from\": \"" + rangeFrom + "\"" + "," +
                "\"range_to\": \"" + rangeTo + "\"}";
            showEnterNumber(okCallback, cancelCallback, defaultValue, title, message, rangeJSON);
        }
    }

    @JavascriptInterface
    public void showEnterNumber(final String okCallback, final String cancelCallback,
                                final String defaultValue, final String title, final String message,
                                final String rangeJSON) {
        if (okCallback instanceof String && cancelCallback instanceof String &&
            defaultValue instanceof String && title instanceof String && message instanceof String) {
            // Shows the shared EnterTextDialog on the main thread with multiline set to true. The
            // listener below decides whether the entered text is accepted.
            postTextInput(title, message, defaultValue, true, new BaseDialog.BaseDialogListener() {

                @Override
                public boolean onSubmit(final String data) {
                    boolean rangeValid = false;
                    try {
                        rangeValid = InputValidator.isValidNumber(data, rangeJSON);
                    }
                    catch (NumberFormatException nfe) {
                        MessageUtils.showSnackbar(context,
                            context.getString(R.string.entered_details_are_not_valid));
                    }
                    if (rangeValid) {
                        postScript(okCallback + "('" + StringEscapeUtils.escapeEcmaScript(data) + "')");
                    }
                    return rangeValid;
                }

                // Posts cancelCallback() with no argument and returns false to the dialog.
                @Override
                public boolean onCancel(final String data) {
                    postScript(cancelCallback + "()");
                    return false;
                }
            });
        }
    }

    /**
     * Returns the current workflow's optional flag as stored. The matching setter writes the same
     * flag, so the two round-trip.
     */
    @JavascriptInterface
    public boolean getJobWorkflowIsMandatory() {
        return workflow.getOptional();
    }

    @JavascriptInterface
    public String getJobWorkflowName() {
        return workflow.getName();
    }

    /**
     * Position means the workflow's order number, the same column that the by-position lookups
     * query.
     */
    @JavascriptInterface
    public int getJobWorkflowPosition() {
        return workflow.getOrderNumber();
    }

    /**
     * Stores the entered value through JobWorkflowSync and then notifies the listener with the
     * current workflow.
     */
    @JavascriptInterface
    public void setJobWorkflowValue(final String data) {
        JobWorkflowSync.enterActionValue(context, workflow, employee, data);
        listener.onWorkflowChanged(workflow);
    }

    /**
     * A template id that matches no workflow of this job makes the call a silent no-op.
     */
    @JavascriptInterface
    public void setJobWorkflowValueByTemplateId(final int templateId, final String data) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow instanceof JobWorkflow) {
            JobWorkflowSync.enterActionValue(context, workflow, employee, data);
            listener.onWorkflowChanged(workflow);
        }
    }

    @JavascriptInterface
    public void setJobWorkflowValueByName(final String name, final String data) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow instanceof JobWorkflow) {
            JobWorkflowSync.enterActionValue(context, workflow, employee, data);
            listener.onWorkflowChanged(workflow);
        }
    }

    @JavascriptInterface
    public void setJobWorkflowValueByPosition(final int position, final String data) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow instanceof JobWorkflow) {
            JobWorkflowSync.enterActionValue(context, workflow, employee, data);
            listener.onWorkflowChanged(workflow);
        }
    }

    /**
     * Writes the raw action values straight onto the model and updates its row, bypassing
     * JobWorkflowSync. An SQLException is only printed, and the listener is still notified.
     */
    @JavascriptInterface
    public void setJobWorkflowActionValueByTemplateId(final int templateId, final String data) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow instanceof JobWorkflow) {
            workflow.setActionValues(data);
            try {
                workflow.update();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            listener.onWorkflowChanged(workflow);
        }
    }

    /**
     * Same as the template-id variant, with an exact match on the workflow name.
     */
    @JavascriptInterface
    public void setJobWorkflowActionValueByName(final String name, final String data) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow instanceof JobWorkflow) {
            workflow.setActionValues(data);
            try {
                workflow.update();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            listener.onWorkflowChanged(workflow);
        }
    }

    /**
     * Same as the template-id variant, matching on the order number.
     */
    @JavascriptInterface
    public void setJobWorkflowActionValueByPosition(final int position, final String data) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow instanceof JobWorkflow) {
            workflow.setActionValues(data);
            try {
                workflow.update();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            listener.onWorkflowChanged(workflow);
        }
    }

    /**
     * Writes the value into the optional flag. saveWorkflow then updates the row and notifies the
     * listener.
     */
    @JavascriptInterface
    public void setJobWorkflowIsMandatoryByTemplateId(final int templateId, final boolean value) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow instanceof JobWorkflow) {
            workflow.setOptional(value);
            saveWorkflow(workflow);
        }
    }

    @JavascriptInterface
    public void setJobWorkflowIsMandatoryByName(final String name, final boolean value) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow instanceof JobWorkflow) {
            workflow.setOptional(value);
            saveWorkflow(workflow);
        }
    }

    @JavascriptInterface
    public void setJobWorkflowIsMandatoryByPosition(final int position, final boolean value) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow instanceof JobWorkflow) {
            workflow.setOptional(value);
            saveWorkflow(workflow);
        }
    }

    /**
     * A missing workflow reaches setWorkflowActive as null and is ignored there.
     */
    @JavascriptInterface
    public void setJobWorkflowIsActiveByTemplateId(final int templateId, final boolean value) {
        setWorkflowActive(value, findWorkflowByTemplateId(templateId));
    }

    @JavascriptInterface
    public void setJobWorkflowIsActiveByName(final String name, final boolean value) {
        setWorkflowActive(value, findWorkflowByName(name));
    }

    @JavascriptInterface
    public void setJobWorkflowIsActiveByPosition(final int position, final boolean value) {
        setWorkflowActive(value, findWorkflowByPosition(position));
    }

    /**
     * Returns false both when the workflow is inactive and when none matches, so a script cannot
     * tell these cases apart.
     */
    @JavascriptInterface
    public boolean getJobWorkflowIsActiveByTemplateId(final int templateId) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow instanceof JobWorkflow) {
            return workflow.isActive();
        }
        return false;
    }

    @JavascriptInterface
    public boolean getJobWorkflowIsActiveByName(final String name) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow instanceof JobWorkflow) {
            return workflow.isActive();
        }
        return false;
    }

    @JavascriptInterface
    public boolean getJobWorkflowIsActiveByPosition(final int position) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow instanceof JobWorkflow) {
            return workflow.isActive();
        }
        return false;
    }

    /**
     * Returns the optional flag, or false when no workflow matches.
     */
    @JavascriptInterface
    public boolean getJobWorkflowIsMandatoryByTemplateId(final int templateId) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow instanceof JobWorkflow) {
            return workflow.getOptional();
        }
        return false;
    }

    @JavascriptInterface
    public boolean getJobWorkflowIsMandatoryByName(final String name) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow instanceof JobWorkflow) {
            return workflow.getOptional();
        }
        return false;
    }

    @JavascriptInterface
    public boolean getJobWorkflowIsMandatoryByPosition(final int position) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow instanceof JobWorkflow) {
            return workflow.getOptional();
        }
        return false;
    }

    /**
     * Returns the entered value, which is distinct from the raw action values returned by the
     * getJobWorkflowActionValue methods.
     */
    @JavascriptInterface
    public String getJobWorkflowValue() {
        return workflow.getActionValueEntered();
    }

    /**
     * Returns an empty string when no workflow has this exact name.
     */
    @JavascriptInterface
    public String getJobWorkflowValueByName(final String name) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow instanceof JobWorkflow) {
            return workflow.getActionValueEntered();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobWorkflowValueByPosition(final int position) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow instanceof JobWorkflow) {
            return workflow.getActionValueEntered();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobWorkflowValueByTemplateId(final int templateId) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow instanceof JobWorkflow) {
            return workflow.getActionValueEntered();
        }
        return "";
    }

    /**
     * Returns the raw action values string, or an empty string when no workflow matches.
     */
    @JavascriptInterface
    public String getJobWorkflowActionValueByTemplateId(final int templateId) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow instanceof JobWorkflow) {
            return workflow.getActionValues();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobWorkflowActionValueByName(final String name) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow instanceof JobWorkflow) {
            return workflow.getActionValues();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobWorkflowActionValueByPosition(final int position) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow instanceof JobWorkflow) {
            return workflow.getActionValues();
        }
        return "";
    }

    @JavascriptInterface
    public boolean getJobWorkflowIsActive() {
        return workflow.isActive();
    }

    /**
     * Delegates to setWorkflowActive, which persists the flag and notifies the listener.
     */
    @JavascriptInterface
    public void setJobWorkflowIsActive(final boolean value) {
        setWorkflowActive(value, workflow);
    }

    /**
     * Stores the value in the optional flag of the current workflow and saves it.
     */
    @JavascriptInterface
    public void setJobWorkflowIsMandatory(final boolean value) {
        workflow.setOptional(value);
        saveWorkflow(workflow);
    }

    /**
     * Each job getter re-reads the job through getRefreshedJob, so it reflects the latest stored
     * state. A job without an asset gives an empty string.
     */
    @JavascriptInterface
    public String getAssetIdentifier() {
        final Job finalJob = getRefreshedJob();
        final Asset asset = finalJob.getAsset();
        if (asset instanceof Asset) {
            return asset.getIdentifier();
        }
        return "";
    }

    @JavascriptInterface
    public String getAssetName() {
        final Job finalJob = getRefreshedJob();
        final Asset asset = finalJob.getAsset();
        if (asset instanceof Asset) {
            return asset.getName();
        }
        return "";
    }

    /**
     * Assumes the job always has a template. There is no null check here, unlike the asset and
     * customer getters.
     */
    @JavascriptInterface
    public String getJobTemplateName() {
        return getRefreshedJob().getJobTemplate().getName();
    }

    @JavascriptInterface
    public int getJobTemplateId() {
        return getRefreshedJob().getJobTemplate().getID();
    }

    @JavascriptInterface
    public String getJobStartDate() {
        return getRefreshedJob().getStartDate();
    }

    @JavascriptInterface
    public String getJobStartTime() {
        return getRefreshedJob().getStartTime();
    }

    /**
     * Returns the address's server id, or 0 when the job has no address.
     */
    @JavascriptInterface
    public int getJobAddressId() {
        final Job finalJob = getRefreshedJob();
        final Address address = finalJob.getAddress();
        if (address instanceof Address) {
            return address.getServerID().intValue();
        }
        return 0;
    }

    /**
     * The local variable shadows the bridge's employee field. The returned id belongs to the
     * employee assigned to the job, and 0 means none is assigned.
     */
    @JavascriptInterface
    public int getJobEmployeeId() {
        final Job finalJob = getRefreshedJob();

        final Employee employee = finalJob.getEmployee();
        if (employee instanceof Employee) {
            return employee.getID();
        }
        return 0;
    }

    /**
     * The employee is refreshed so that its name fields are loaded from the database. A failed
     * refresh is printed and the name is read from whatever is loaded. This getter returns null,
     * not an empty string, when no employee is assigned.
     */
    @JavascriptInterface
    public String getJobEmployeeFullName() {
        final Job finalJob = getRefreshedJob();

        final Employee employee = finalJob.getEmployee();
        if (employee instanceof Employee) {
            try {
                employee.refresh();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            return employee.getFullName();
        }
        return null;
    }

    /**
     * Returns an empty string when the job has no customer.
     */
    @JavascriptInterface
    public String getJobCustomerIdentifier() {
        final Job finalJob = getRefreshedJob();
        final Customer customer = finalJob.getCustomer();
        if (customer instanceof Customer) {
            return customer.getIdentifier();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobCustomerName() {
        final Job finalJob = getRefreshedJob();
        final Customer customer = finalJob.getCustomer();
        if (customer instanceof Customer) {
            return customer.getName();
        }
        return "";
    }

    /**
     * Returns the customer's server id, or 0 when there is no customer.
     */
    @JavascriptInterface
    public int getJobCustomerId() {
        final Job finalJob = getRefreshedJob();
        final Customer customer = finalJob.getCustomer();
        if (customer instanceof Customer) {
            return customer.getServerID().intValue();
        }
        return 0;
    }

    /**
     * Returns the contact person's server id, or 0 when the job has no person.
     */
    @JavascriptInterface
    public int getJobPersonId() {
        final Job finalJob = getRefreshedJob();
        final Person person = finalJob.getPerson();
        if (person instanceof Person) {
            return person.getServerID().intValue();
        }
        return 0;
    }

    @JavascriptInterface
    public String getJobPersonIdentifier() {
        final Job finalJob = getRefreshedJob();
        final Person person = finalJob.getPerson();
        if (person instanceof Person) {
            return person.getIdentifier();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobPersonFirstName() {
        final Job finalJob = getRefreshedJob();
        final Person person = finalJob.getPerson();
        if (person instanceof Person) {
            return person.getFirstName();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobPersonLastName() {
        final Job finalJob = getRefreshedJob();
        final Person person = finalJob.getPerson();
        if (person instanceof Person) {
            return person.getLastName();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobPersonFullName() {
        final Job finalJob = getRefreshedJob();
        final Person person = finalJob.getPerson();
        if (person instanceof Person) {
            return person.getFullName();
        }

        return "";
    }

    @JavascriptInterface
    public String getJobAddress() {
        final Job finalJob = getRefreshedJob();

        final Address address = finalJob.getAddress();
        if (address instanceof Address) {
            return address.getFullAddress();
        }
        return "";
    }

    /**
     * Uses a null check where its siblings use instanceof. The effect is the same: an empty string
     * when there is no person.
     */
    @JavascriptInterface
    public String getJobPersonMobileNumber() {
        final Job finalJob = getRefreshedJob();

        final Person person = finalJob.getPerson();
        if (person != null) {
            return person.getMobileNumber();
        }
        return "";
    }

    /**
     * Any failure along the chain, such as no asset or no matching asset field, ends in the catch
     * and returns an empty string.
     */
    @JavascriptInterface
    public String getBoundAssetFieldValueByAssetCompanyFieldId(final int assetCompanyFieldId) {
        try {
            return getRefreshedJob().getAsset().getAssetFieldByAssetCompanyFieldId(assetCompanyFieldId)
                .getActionValueEntered();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Same chain as above, but looks the asset field up by its company field name.
     */
    @JavascriptInterface
    public String getBoundAssetFieldValueByAssetCompanyFieldName(final String assetCompanyFieldName) {
        try {
            return getRefreshedJob().getAsset().getAssetFieldByAssetCompanyFieldName(assetCompanyFieldName)
                .getActionValueEntered();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * A failed refresh is ignored. The identifier is then read from a second getRefreshedJob call.
     */
    @JavascriptInterface
    public String getJobIdentifier() {
        try {
            getRefreshedJob().refresh();
        }
        catch (SQLException e) {
        }
        return getRefreshedJob().getIdentifier();
    }

    @JavascriptInterface
    public int getJobId() {
        final Job finalJob = getRefreshedJob();
        return finalJob.getServerID();
    }

    /**
     * Returns the entered value of the job field with this name, or an empty string when none is
     * found.
     */
    @JavascriptInterface
    public String getJobFieldValueByName(final String name) {
        final JobField actionField = findJobFieldByName(name);
        if (actionField instanceof JobField) {
            return actionField.getActionValueEntered();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobFieldValueByPosition(final int orderNumber) {
        final JobField actionField = findJobFieldByOrderNumber(orderNumber);
        if (actionField instanceof JobField) {
            return actionField.getActionValueEntered();
        }
        return "";
    }

    @JavascriptInterface
    public String getJobFieldValueByTemplateId(final int fieldTemplateId) {
        final JobField actionField = findJobFieldByTemplateId(fieldTemplateId);
        if (actionField instanceof JobField) {
            return actionField.getActionValueEntered();
        }
        return "";
    }

    /**
     * Stores the value through JobFieldSync and then runs the listener. An unknown name does
     * nothing.
     */
    @JavascriptInterface
    public void setJobFieldValueByName(final String name, final String data) {
        final JobField actionField = findJobFieldByName(name);
        if (actionField != null) {
            JobFieldSync.enterActionValue(context, actionField, employee, data);
            listener.run();
        }
    }

    @JavascriptInterface
    public void setJobFieldValueByPosition(final int position, final String data) {
        final JobField actionField = findJobFieldByOrderNumber(position);
        if (actionField != null) {
            JobFieldSync.enterActionValue(context, actionField, employee, data);
            listener.run();
        }
    }

    @JavascriptInterface
    public void setJobFieldValueByTemplateId(final int fieldTemplateId, final String data) {
        final JobField actionField = findJobFieldByTemplateId(fieldTemplateId);
        if (actionField != null) {
            JobFieldSync.enterActionValue(context, actionField, employee, data);
            listener.run();
        }
    }

    /**
     * Delivers the local path of an already downloaded field file to fileOkCallback. No download
     * is started.
     */
    @JavascriptInterface
    public void getJobfieldFileByTemplateId(final String fileOkCallback,
                                            final String errorCallback,
                                            final int fieldTemplateId) {
        openJobFieldFile(fileOkCallback, errorCallback, findJobFieldByTemplateId(fieldTemplateId));
    }

    /**
     * Downloads the field's file and reports the saved path to saveCallback, or a message to
     * errorCallback.
     */
    @JavascriptInterface
    public void downloadJobfieldFileByTemplateId(final String saveCallback,
                                                 final String errorCallback,
                                                 final int fieldTemplateId) {
        downloadJobFieldFile(saveCallback, errorCallback, findJobFieldByTemplateId(fieldTemplateId));
    }

    @JavascriptInterface
    public void getJobfieldFileByName(final String fileOkCallback, final String errorCallback,
                                      final String name) {
        openJobFieldFile(fileOkCallback, errorCallback, findJobFieldByName(name));
    }

    @JavascriptInterface
    public void downloadJobfieldFileByName(final String saveCallback,
                                           final String errorCallback,
                                           final String name) {
        downloadJobFieldFile(saveCallback, errorCallback, findJobFieldByName(name));
    }

    @JavascriptInterface
    public void getJobfieldFileByPosition(final String fileOkCallback,
                                          final String errorCallback,
                                          final int position) {
        openJobFieldFile(fileOkCallback, errorCallback, findJobFieldByOrderNumber(position));
    }

    @JavascriptInterface
    public void downloadJobfieldFileByPosition(final String saveCallback,
                                               final String errorCallback,
                                               final int position) {
        downloadJobFieldFile(saveCallback, errorCallback, findJobFieldByOrderNumber(position));
    }

    @JavascriptInterface
    public String getWorkflowFilePathByTemplateId(final int templateId) {
        return getWorkflowFilePath(findWorkflowByTemplateId(templateId));
    }

    @JavascriptInterface
    public String getWorkflowFilPatheByPosition(final int position) {
        return getWorkflowFilePath(findWorkflowByPosition(position));
    }

    @JavascriptInterface
    public String getWorkflowFilePathByName(final String name) {
        return getWorkflowFilePath(findWorkflowByName(name));
    }

    /**
     * Returns a JSON array of every file path of the workflow.
     */
    @JavascriptInterface
    public String getWorkflowFilePathsByTemplateId(final int templateId) {
        return getWorkflowFilePaths(findWorkflowByTemplateId(templateId));
    }

    @JavascriptInterface
    public String getWorkflowFilPathsByPosition(final int position) {
        return getWorkflowFilePaths(findWorkflowByPosition(position));
    }

    @JavascriptInterface
    public String getWorkflowFilePathsByName(final String name) {
        return getWorkflowFilePaths(findWorkflowByName(name));
    }

    /**
     * Throws when the file does not exist, is a directory, or no workflow matches. The exception
     * propagates back through the JavaScript interface.
     */
    @JavascriptInterface
    public void setWorkflowFileByTemplateId(final int templateId, final String filePath)
            throws Exception {
        attachWorkflowFile(findWorkflowByTemplateId(templateId), filePath);
    }

    @JavascriptInterface
    public void setWorkflowFileByPosition(final int position, final String filePath)
            throws Exception {
        attachWorkflowFile(findWorkflowByPosition(position), filePath);
    }

    @JavascriptInterface
    public void setWorkflowFileByName(final String name, final String filePath) throws Exception {
        attachWorkflowFile(findWorkflowByName(name), filePath);
    }

    /**
     * Clears the stored action through JobWorkflowSync and notifies the listener. An unmatched id
     * does nothing.
     */
    @JavascriptInterface
    public void clearJobWorkflowValueByTemplateId(final int templateId) {
        final JobWorkflow workflow = findWorkflowByTemplateId(templateId);
        if (workflow != null) {
            JobWorkflowSync.clearWorkflowAction(context, workflow, employee);
            listener.onWorkflowChanged(workflow);
        }
    }

    @JavascriptInterface
    public void clearJobWorkflowValueByName(final String name) {
        final JobWorkflow workflow = findWorkflowByName(name);
        if (workflow != null) {
            JobWorkflowSync.clearWorkflowAction(context, workflow, employee);
            listener.onWorkflowChanged(workflow);
        }
    }

    @JavascriptInterface
    public void clearJobWorkflowValueByPosition(final int position) {
        final JobWorkflow workflow = findWorkflowByPosition(position);
        if (workflow != null) {
            JobWorkflowSync.clearWorkflowAction(context, workflow, employee);
            listener.onWorkflowChanged(workflow);
        }
    }

    /**
     * Clears the current workflow's action and notifies the listener.
     */
    @JavascriptInterface
    public void clearJobWorkflowValue() {
        JobWorkflowSync.clearWorkflowAction(context, workflow, employee);
        listener.onWorkflowChanged(workflow);
    }

    /**
     * Returns the status row's id, or 0 when the job has no status.
     */
    @JavascriptInterface
    public int getJobStatusId() {
        final Job finalJob = getRefreshedJob();

        final JobStatus status = finalJob.getJobStatus();
        if (status instanceof JobStatus) {
            return status.getID();
        }
        return 0;
    }

    /**
     * Returns the server base URL stored in AppPreferences.
     */
    @JavascriptInterface
    public String getBaseUrl() {
        return AppPreferences.getServerUrl(context);
    }

    @JavascriptInterface
    public String getBaseUrlIoT() {
        return AppPreferences.getIotUrl(context);
    }

    /**
     * The pad is shown on the main thread. callback receives the saved image path, and
     * cancelCallback runs on Cancel or any other dismissal.
     */
    @JavascriptInterface
    public void showSignatureDialog(final String callback, final String cancelCallback,
                                    final String title, final String disclaimerText) {
        mainHandler.post(
            () -> showSignaturePad(title, disclaimerText, cancelCallback, callback));

    }

    /**
     * Queues a request as a dirty HTTPSender row for the employee and company, stamped with the
     * current epoch seconds, then schedules the retry sync. Returns true only when create reports
     * exactly one inserted row. Any exception is swallowed and leaves the result false.
     */
    @JavascriptInterface
    public boolean httpSender(final String url, final String postParams) {
        boolean saved = false;
        try {
            final HTTPSender httpSender = new HTTPSender();
            httpSender.setUrl(url);
            httpSender.setPostParams(postParams);
            httpSender.setDirty(true);
            httpSender.setEmployee(employee);
            httpSender.setCompany(employee.getCompany());
            httpSender.setCreatedOn(DateTimeUtils.nowEpochSeconds());
            if (databaseHelper.getHttpSenderDao().create(httpSender) == 1) {
                saved = true;
            }
            // The retry sync is scheduled whenever create returns normally, even if it reported a
            // row count other than 1.
            SyncScheduler.enqueueHttpSenderRetriesSync(context);
        }
        catch (Exception e) {
        }
        return saved;
    }

    /**
     * Prefixes postParams with the stored credentials and ids before queuing. For example,
     * employee 7, company 3 and postParams "a=1" give
     * "employee_id=7&username=…&password=…&company_id=3&a=1". If reading the stored credentials
     * fails, the fields still unset stay empty strings.
     */
    @JavascriptInterface
    public boolean httpSenderWithTeltalioPostParams(final String url, final String postParams) {
        String username = "";
        String password = "";
        String employee_id = "";
        String company_id = "";
        boolean saved = false;

        try {
            username = AppPreferences.getEmployeeUsername(context);
            password = AppPreferences.getEmployeePassword(context);
            employee_id = String.valueOf(AppPreferences.getEmployeeId(context));
            company_id = String.valueOf(employee.getCompany().getID());
        }
        catch (Exception e) {
        }

        try {
            // Only the username and password are URL-encoded as UTF-8. postParams is appended
            // exactly as the script passed it.
            final String paramString =
                "employee_id=" + employee_id + "&username=" + URLEncoder.encode(username, "UTF-8") +
                "&password=" + URLEncoder.encode(password, "UTF-8") +
                "&company_id=" + company_id + "&" + postParams;
            final HTTPSender httpSender = new HTTPSender();
            httpSender.setUrl(url);
            httpSender.setPostParams(paramString);
            httpSender.setDirty(true);
            httpSender.setEmployee(employee);
            httpSender.setCompany(employee.getCompany());
            httpSender.setCreatedOn(DateTimeUtils.nowEpochSeconds());
            if (databaseHelper.getHttpSenderDao().create(httpSender) == 1) {
                saved = true;
            }
            SyncScheduler.enqueueHttpSenderRetriesSync(context);
        }
        catch (Exception e) {
        }
        return saved;
    }

    /**
     * Reverses JavaScript escaping, so text that escapeEcmaScript produced comes back to its
     * original form.
     */
    @JavascriptInterface
    public String unescapeECMAScript(final String str) {
        return StringEscapeUtils.unescapeEcmaScript(str);
    }

    /**
     * Removes every occurrence of an HTML-escaped XML declaration that names UTF-16 encoding. A
     * null str throws NullPointerException.
     */
    @JavascriptInterface
    public String replaceEscapedUtfString(final String str) {
        final String UTF16_ESCAPED_DOCUMENT =
            "&lt;?xml version=\"1.0\" encoding=\"UTF-16\" standalone=\"no\"?&gt;";
        return str.replace(UTF16_ESCAPED_DOCUMENT, "");
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     * callback() runs only when no dialer can be started.
     */
    private void dialNumber(final String number, final String callback) {
        try {
            final String uri = "tel:" + number;
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        }
        catch (Exception e) {
            postScript(callback + "()");
            return;
        }
    }

    /**
     * Any failure, including no app that handles the URI, shows a toast and is not reported to the
     * script.
     */
    private void launchUrlInternal(final String url) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
        catch (Exception e) {
            MessageUtils.showToast(context, context.getString(R.string.no_application_found));
            return;
        }
    }

    private void launchYoutubeInternal(final String youtubeURL) {
        try {

            final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube://" + youtubeURL));
            context.startActivity(intent);
        }
        catch (Exception e) {
            MessageUtils.showToast(context, context.getString(R.string.no_application_found));
            return;
        }
    }

    private void launchIntentInternal(final String intentType, final String intentUrl,
                                      final String packageName, final String className,
                                      final String data) {
        try {
            final Intent intent = SystemUtils.IntentHelper.createActionIntent(context, intentType,
                intentUrl, packageName, className, data);
            context.startActivity(intent);
        }
        catch (Exception e) {
            MessageUtils.showToast(context, context.getString(R.string.no_application_found));
            return;
        }
    }

    /**
     * The path is URL-decoded first, so "my%20file.pdf" becomes "my file.pdf". The file is opened
     * with the PDF MIME type. On failure, callback receives the localized message.
     */
    private void openPdfInternal(final String filePath, final String callback) {
        try {
            final String decodedPath = URLDecoder.decode(filePath, "UTF-8");
            final File file = new File(decodedPath);
            final Intent myIntent =
                SystemUtils.IntentHelper.createViewFileIntent(context, file, "application/pdf");

            context.startActivity(myIntent);
        }
        catch (Exception e) {
            postScript(callback + "('" + context.getString(R.string.no_application_found) + "')");
            return;
        }

    }

    /**
     * Shows the text as a toast.
     */
    private void showMessageDialog(final String message) {
        MessageUtils.showToast(context, message);
    }

    /**
     * Shows nothing if okCallback, message or title is null. message is passed both as the text
     * and as the submit value, and TextResultListener escapes the value before calling okCallback.
     */
    private void showTextDialog(final String okCallback, final String message, final String title,
                                final boolean cancelable, final boolean multiline) {
        if (okCallback instanceof String && message instanceof String && title instanceof String) {
            new MessageDialog(context, null, title, message, message, new TextResultListener(okCallback),
                cancelable, multiline).createDialog();
            return;
        }
    }

    /**
     * The dialog and button index are ignored. The callback is called with no arguments.
     */
    private void onYesClicked(final String callback, final DialogInterface dialog, final int which) {
        postScript(callback + "()");
    }

    private void onNoClicked(final String callback, final DialogInterface dialog, final int which) {
        postScript(callback + "()");
    }

    /**
     * Requires non-null callbacks, title and message, and otherwise does nothing. Null captions
     * fall back to the Yes and No resource strings.
     */
    private void showYesNoPrompt(final String yesCallback, final String noCallback,
                                 final String title, final String message, final String yesCaption,
                                 final String noCaption) {
        if (yesCallback instanceof String && noCallback instanceof String && title instanceof String &&
            message instanceof String) {

            String yesCaptionStr = yesCaption;
            String noCaptionStr = noCaption;

            if (!(yesCaptionStr instanceof String)) {
                yesCaptionStr = context.getString(R.string.Yes);
            }
            if (!(noCaptionStr instanceof String)) {
                noCaptionStr = context.getString(R.string.No);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            // An empty message leaves the dialog without a message area, showing only the title
            // and buttons.
            if (message.length() > 0) {
                builder.setMessage(message);
            }

            builder.setPositiveButton(yesCaptionStr, (dialog, which) -> onYesClicked(yesCallback, dialog,
                which));
            builder.setNegativeButton(noCaptionStr, (dialog, which) -> onNoClicked(noCallback, dialog,
                which));
            // Dismisses a dialog still showing from an earlier script call, so the shared field
            // tracks one visible dialog at a time.
            if (progressDialog instanceof Dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = builder.create();
            progressDialog.show();
        }
    }

    private void onMaybeYesClicked(final String callback, final DialogInterface dialog, final int which) {
        postScript(callback + "()");
    }

    private void onMaybeNoClicked(final String callback, final DialogInterface dialog, final int which) {
        postScript(callback + "()");
    }

    private void onMaybeClicked(final String callback, final DialogInterface dialog, final int which) {
        postScript(callback + "()");
    }

    /**
     * Same shape as showYesNoPrompt. The Maybe caption falls back to its resource string, and the
     * neutral button calls maybeCallback.
     */
    private void showYesNoMaybePrompt(final String yesCallback, final String noCallback,
                                      final String maybeCallback, final String title,
                                      final String message, final String yesCaption, final String noCaption,
                                      final String maybeCaption) {
        if (yesCallback instanceof String && noCallback instanceof String && maybeCallback instanceof String &&
            title instanceof String && message instanceof String) {
            String yesCaptionStr = yesCaption;
            String noCaptionStr = noCaption;
            String maybeCaptionStr = maybeCaption;
            if (!(yesCaptionStr instanceof String)) {
                yesCaptionStr = context.getString(R.string.Yes);
            }
            if (!(noCaptionStr instanceof String)) {
                noCaptionStr = context.getString(R.string.No);
            }
            if (!(maybeCaptionStr instanceof String)) {
                maybeCaptionStr = context.getString(R.string.Maybe);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            if (message.length() > 0) {
                builder.setMessage(message);
            }

            builder.setPositiveButton(yesCaptionStr, (dialog, which) -> onMaybeYesClicked(yesCallback,
                dialog, which));
            builder.setNegativeButton(noCaptionStr, (dialog, which) -> onMaybeNoClicked(noCallback,
                dialog, which));
            builder.setNeutralButton(maybeCaptionStr, (dialog, which) -> onMaybeClicked(maybeCallback,
                dialog, which));
            if (progressDialog instanceof Dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = builder.create();
            progressDialog.show();
        }
    }

    /**
     * Requires non-null callbacks, items and title. The labels are passed through as given.
     */
    private void showMultiChoiceDialog(final String selectCallback, final String cancelCallback,
                                       final String items, final String title, final String okLabel,
                                       final String cancelLabel) {
        if (selectCallback instanceof String && cancelCallback instanceof String && items instanceof String &&
            title instanceof String) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            List<String> list = new ArrayList<String>();
            try {
                // The regex also trims whitespace around each comma, so "Red , Green,Blue" gives
                // Red, Green and Blue. Arrays.asList gives a fixed-size list backed by the array.
                final String[] array = items.split("\\s*,\\s*");
                list = Arrays.asList(array);
            }
            catch (Exception e) {
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.simple_list_item_multi_choice_wrap_height, list);
            // A null click listener leaves row taps to the list view. Its multiple choice mode,
            // set after create, toggles the checked state.
            builder.setAdapter(adapter, null);

            builder.setPositiveButton(okLabel, new MultiChoiceOkListener(adapter, selectCallback));
            builder.setNegativeButton(cancelLabel, new MultiChoiceCancelListener(cancelCallback));

            if (progressDialog instanceof Dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = builder.create();
            // getListView returns the list only after create. Choice mode must be set before show
            // so that checks are tracked from the first tap.
            progressDialog.getListView().setPadding(
                (int) context.getResources().getDimension(R.dimen.dialog_padding_left), 0, 0, 0);
            // Disabling item focus lets row clicks reach the list and toggle the check marks.
            progressDialog.getListView().setItemsCanFocus(false);
            progressDialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            progressDialog.show();

        }
    }

    /**
     * Requires non-null callbacks, items and title. Items are split the same way as in the
     * multi-choice list.
     */
    private void showSingleChoiceDialog(final String selectCallback, final String cancelCallback,
                                        final String items, final String title, final String okLabel,
                                        final String cancelLabel) {
        if (selectCallback instanceof String && cancelCallback instanceof String && items instanceof String &&
            title instanceof String) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            List<String> list = new ArrayList<String>();
            try {
                final String[] array = items.split("\\s*,\\s*");
                list = Arrays.asList(array);
            }
            catch (Exception e) {
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.simple_list_item_single_choice_wrap_height, list);
            // Index 0 is preselected, so pressing OK without touching the list returns the first
            // item.
            builder.setSingleChoiceItems(adapter, 0, null);

            builder.setPositiveButton(okLabel, new SingleChoiceOkListener(selectCallback));
            builder.setNegativeButton(cancelLabel, new SingleChoiceCancelListener(cancelCallback));

            if (progressDialog instanceof Dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = builder.create();
            progressDialog.getListView().setPadding(
                (int) context.getResources().getDimension(R.dimen.dialog_padding_left), 0, 0, 0);
            progressDialog.show();
        }
    }

    /**
     * The message is HTML-unescaped before Html.fromHtml renders it, so markup that arrives
     * entity-escaped, such as &lt;b&gt;, is still rendered as bold.
     */
    private void showHtmlTextDialog(final String okCallback, final String message, final String title,
                                    final boolean cancelable, final boolean multiline) {
        if (okCallback instanceof String && message instanceof String && title instanceof String) {
            new MessageDialog(context, null, title, "", Html.fromHtml(StringEscapeUtils.unescapeHtml4(message)),
                new HtmlTextResultListener(okCallback), cancelable, multiline).createDialog();
            return;
        }
    }

    private void showEnterTextDialog(final String okCallback, final String cancelCallback,
                                     final String defaultText, final String title, final String message,
                                     final String okLabel, final String cancelLabel) {
        // If any callback, the default text, the title or the message is null, no dialog is shown.
        if (okCallback instanceof String && cancelCallback instanceof String &&
            defaultText instanceof String && title instanceof String && message instanceof String) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            // text box
            final AutoPopEditText txt = new AutoPopEditText(context);

            txt.setText(defaultText);

            // Moves the cursor to the end of the default text, so typing appends to it.
            if (defaultText != null) {
                txt.setSelection(defaultText.length());
            }

            final Resources res = context.getResources();

            // OK posts the escaped text to okCallback. Cancel posts cancelCallback() with no
            // argument. Both then dismiss the dialog.
            final AlertDialog.Builder dlg = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton(okLabel,
                    new TextInputOkListener(okCallback, txt))
                .setNegativeButton(cancelLabel,
                    new ScriptCallbackClickListener(cancelCallback));
            progressDialog = dlg.create();

            // The edit box is attached after create, with resource paddings on each side, so it
            // sits below the message.
            progressDialog.setView(txt, (int) res.getDimension(R.dimen.dialog_padding_left),
                (int) res.getDimension(R.dimen.dialog_padding_top),
                (int) res.getDimension(R.dimen.dialog_padding_right),
                (int) res.getDimension(R.dimen.dialog_padding_bottom));

            progressDialog.show();
        }
    }

    /**
     * Like the text dialog, but the edit box shows five lines, grows up to ten and accepts line
     * breaks.
     */
    private void showEnterNoteDialog(final String okCallback, final String cancelCallback,
                                     final String defaultValue, final String title, final String message,
                                     final String okLabel, final String cancelLabel) {
        if (okCallback instanceof String && cancelCallback instanceof String &&
            defaultValue instanceof String && title instanceof String && message instanceof String) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            // text box
            final AutoPopEditText txt = new AutoPopEditText(context);

            txt.setText(defaultValue);
            txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            txt.setGravity(Gravity.TOP | Gravity.LEFT);
            txt.setLines(5);
            txt.setMaxLines(10);
            txt.setSingleLine(false);
            if (defaultValue != null) {
                txt.setSelection(defaultValue.length());
            }

            final AlertDialog.Builder dlg = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton(okLabel,
                    (dialog, which) -> {

                        // The note text is escaped so that line breaks and quotes survive inside
                        // the single-quoted JavaScript argument.
                        postScript(
                            okCallback + "('" + StringEscapeUtils.escapeEcmaScript(txt.getText().toString()) + "')");
                        dialog.dismiss();
                    })
                .setNegativeButton(cancelLabel, (dialog, which) -> {

                    postScript(cancelCallback + "()");
                    dialog.dismiss();
                });
            progressDialog = dlg.create();

            progressDialog.setView(txt, (int) context.getResources().getDimension(R.dimen.dialog_padding_left),
                (int) context.getResources().getDimension(R.dimen.dialog_padding_top),
                (int) context.getResources().getDimension(R.dimen.dialog_padding_right),
                (int) context.getResources().getDimension(R.dimen.dialog_padding_bottom));

            progressDialog.show();
        }
    }

    private String getWorkflowFilePath(final JobWorkflow workflow) {
        String workflowFilePath = "";

        if (workflow != null) {
            final List<JobWorkflowFile> files = workflow.getJobWorkflowFiles();
            if (files != null && !files.isEmpty()) {
                final JobWorkflowFile file = files.get(0);
                if (file != null) {
                    workflowFilePath = file.getPath();
                    workflowFilePath = workflowFilePath.replace("file://", "");
                }
            }
        }
        return workflowFilePath;
    }

    /**
     * Found workflows return the JSON array wrapped by toSuccessResult. A null workflow returns
     * the bare text "[]", so the two cases have different shapes.
     */
    private String getWorkflowFilePaths(final JobWorkflow workflow) {
        if (workflow != null) {
            final List<JobWorkflowFile> files = workflow.getJobWorkflowFiles();
            final JsonArray fileArray = new JsonArray();
            if (files != null) {
                for (final JobWorkflowFile file : files) {
                    if (file != null) {
                        String workflowFilePath = file.getPath();
                        workflowFilePath = workflowFilePath.replace("file://", "");
                        fileArray.add(workflowFilePath);
                    }
                }
            }
            return toSuccessResult(gson.toJson(fileArray));
        }
        else {
            return "[]";
        }
    }

    /**
     * The file is handed to JobWorkflowFileSync only when it exists, is not a directory, and the
     * workflow was found. Otherwise an exception with an empty message is thrown.
     */
    private void attachWorkflowFile(final JobWorkflow workflow, final String path) throws Exception {
        final File file = new File(path);
        if (file.exists() && !file.isDirectory() && workflow != null) {
            JobWorkflowFileSync.createWorkflowFileFromFile(context, workflow, employee, file);
            return;
        }
        throw new Exception("");
    }

    /**
     * Takes the first JobFieldFile row whose job_fields column equals the field's server id and
     * downloads its S3 file. A missing field, no rows or a query error each post errorCallback
     * with a localized message.
     */
    private void downloadJobFieldFile(final String saveCallback, final String errorCallback,
                                      final JobField field) {

        if (field instanceof JobField) {
            // These methods run later, when the download task finishes. They pass the new local
            // path, or the error text, as a single-quoted argument.
            final FileDownloadTask.DownloadListener listener = new FileDownloadTask.DownloadListener() {

                @Override
                public void onSuccess(final String newFilePath) {
                    postScript(saveCallback + "('" + newFilePath + "')");
                }

                @Override
                public void onError(final String s) {
                    postScript(errorCallback + "('" + s + "')");
                }
            };
            try {
                final List<JobFieldFile> files =
                    databaseHelper.getJobFieldFileDao().queryForEq("job_fields", field.getServerID());
                if (files.size() > 0) {
                    final JobFieldFile sl = files.get(0);
                    // The download runs asynchronously, so this method returns before either
                    // listener method is called.
                    new FileDownloadTask(context, sl.getS3file(), listener).execute(new String[0]);
                }
                else {
                    postScript(
                        errorCallback + "('" + context.getString(R.string.could_not_find_job_field_file) +
                        "')");
                }
            }
            catch (final Exception e) {
                postScript(errorCallback + "('" +
                           context.getString(R.string.could_not_find_job_field_file) + "')");
            }
        }
        else {
            postScript(errorCallback + "('" + context.getString(R.string.could_not_find_job_field) +
                       "')");
        }
    }

    /**
     * Resolves a local copy without downloading. "uploadedfile" uses the field's linked file.
     * "companyfileupload" reads company_file_upload_id from the action values JSON and loads that
     * upload's S3 file by server id. Any other action, a file missing on disk, or an exception
     * posts errorCallback.
     */
    private void openJobFieldFile(final String fileOkCallback, final String errorCallback,
                                  final JobField field) {

        if (field instanceof JobField) {
            try {
                S3File file = null;
                // A switch on a null action throws NullPointerException, which the catch below
                // turns into errorCallback.
                switch (field.getAction()) {

                    case "uploadedfile":
                        final JobFieldFile jobFieldFile = field.getJobFieldFile();
                        if (jobFieldFile != null) {
                            file = jobFieldFile.getS3file();
                        }
                        break;

                    case "companyfileupload":
                        final JSONObject json = field.getActionValuesAsJson();
                        // Integer.decode also accepts hex and octal prefixes. "12" gives 12, and a
                        // non-numeric id throws into the catch.
                        final CompanyFileUpload model = databaseHelper.getCompanyFileUploadDao()
                            .queryForId(Integer.decode(json.getString("company_file_upload_id")));
                        final QueryBuilder qb = databaseHelper.getS3FileDao().queryBuilder();
                        qb.where().eq("server_id", SelectArgUtils.intSelectArg(model.getS3FileId()));
                        file = (S3File) qb.queryForFirst();
                        break;

                    default:
                        break;
                }

                if (file != null) {
                    // Only the file's temporary local path is checked. A record whose file is not
                    // on the device counts as not found.
                    final File sourceFile = new File(file.getTmpPath());
                    if (sourceFile.exists()) {
                        postScript(fileOkCallback + "('" + sourceFile.getAbsolutePath() + "')");
                    }
                    else {
                        postScript(
                            errorCallback + "('" + context.getString(R.string.could_not_find_job_field) +
                            "')");
                    }
                }
                else {
                    postScript(errorCallback + "('" + context.getString(R.string.could_not_find_job_field) +
                               "')");
                }
            }
            catch (final Exception e) {
                postScript(errorCallback + "('" + context.getString(R.string.could_not_find_job_field) +
                           "')");
            }
        }
        else {
            postScript(
                errorCallback + "('" + context.getString(R.string.could_not_find_job_field) + "')");
        }
    }

    private void openHomeScreen() {
        // Starts MainActivity from the bridge's context with no extra flags.
        final Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private void openJobList() {
        final Intent myIntent = JobIntents.defaultTabIntent();
        // CLEAR_TOP with SINGLE_TOP reuses an existing job list activity and removes the
        // activities above it, instead of stacking a new copy.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(myIntent);
    }

    /**
     * Runs on the main thread from gotoJobByIdentifier. The flag is passed as the
     * accept-if-scheduled argument of the intent builder.
     */
    private void gotoJob(final Job finalToJob, final int resourceId,
                         final boolean checkInJobIfScheduled) {
        final Intent i = JobIntents.buildJobIntentFromJob(finalToJob, resourceId,
            checkInJobIfScheduled, true);
        context.startActivity(i);
    }

    /**
     * Hands the current workflow back to the host screen when there is one. Otherwise it opens the
     * workflow activity. A missing activity is ignored silently.
     */
    private void finishScript() {
        try {

            if (bridge != null) {
                bridge.showWorkflow(workflow);
            }
            else {
                Intent intent = JobIntents.workflowJobIntent(workflow);
                context.startActivity(intent);
            }
        }
        catch (ActivityNotFoundException e) {
        }
    }

    private void closeScriptHost() {
        if (bridge != null) {
            bridge.hideProgress();
        }
    }

    /**
     * A null workflow, meaning the lookup failed, is ignored. Otherwise the flag is saved and the
     * listener notified.
     */
    private void setWorkflowActive(final boolean active, final JobWorkflow workflow) {
        if (workflow != null) {
            workflow.setActive(active);
            saveWorkflow(workflow);
        }

    }

    /**
     * Each call re-queries for the refreshed job's workflow with this template id and returns the
     * first match. An SQLException is printed and gives null, the same as no match.
     */
    private JobWorkflow findWorkflowByTemplateId(final int templateId) {
        final QueryBuilder qb = databaseHelper.getJobWorkflowDao().queryBuilder();
        try {
            qb.where().eq("job_id", SelectArgUtils.objectSelectArg(getRefreshedJob())).and()
                .eq("template_workflow_id", SelectArgUtils.intSelectArg(templateId));
            return (JobWorkflow) qb.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on order_number. If several workflows share a number, the first returned row wins.
     */
    private JobWorkflow findWorkflowByPosition(final int order) {
        final QueryBuilder qb = databaseHelper.getJobWorkflowDao().queryBuilder();
        try {
            qb.where().eq("job_id", SelectArgUtils.objectSelectArg(getRefreshedJob())).and()
                .eq("order_number", SelectArgUtils.intSelectArg(order));
            return (JobWorkflow) qb.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the name exactly through a select argument, so the name is bound as a value, not
     * inserted into the query text.
     */
    private JobWorkflow findWorkflowByName(final String name) {
        final QueryBuilder qb = databaseHelper.getJobWorkflowDao().queryBuilder();
        try {
            qb.where().eq("job_id", SelectArgUtils.objectSelectArg(getRefreshedJob())).and()
                .eq("name", SelectArgUtils.stringSelectArg(name));
            return (JobWorkflow) qb.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With a host, it passes both the current workflow and the target, even a null target, and
     * lets the host decide. Without a host, it only starts an activity when the target was found.
     */
    private void openWorkflowScreen(final JobWorkflow workflow, final boolean checkOut) {
        try {
            if (bridge != null) {
                bridge.onWorkflowChanged(this.workflow, workflow, checkOut);
            }
            else if (workflow != null) {
                final Intent intent = JobIntents.workflowJobIntent(workflow);
                context.startActivity(intent);
            }
        }
        catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Callers look the workflow up on the script thread. Only the screen change is posted to the
     * main thread.
     */
    private void gotoWorkflow(final JobWorkflow workflow, final boolean checkOut) {
        mainHandler.post(() -> openWorkflowScreen(workflow, checkOut));
    }

    private void postTextInput(String title,
                               String message,
                               String value,
                               boolean multiline,
                               BaseDialog.BaseDialogListener listener) {
        // The dialog must be created on the main thread, and the listener's callbacks are invoked
        // from it there.
        mainHandler.post(
            () -> showTextInputDialog(title, message, value, multiline, listener));
    }

    private void onSignatureDismissed(final String cancelCallback, final DialogInterface dialog) {
        postScript(cancelCallback + "()");
    }

    /**
     * The context must be an Activity, because the layout is inflated through its LayoutInflater.
     * Any other context fails the cast.
     */
    private void showSignaturePad(String title, String disclaimerText, final String cancelCallback,
                                  final String callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title instanceof String) {
            builder.setTitle(title);
        }
        else {
            builder.setTitle(R.string.signature);
        }

        final View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_signature, null);
        final CustomDrawingView myView = (CustomDrawingView) layout.findViewById(R.id.myView);
        final TextView disclaimerTextView = (TextView) layout.findViewById(R.id.disclaimer);
        final Resources res = context.getResources();
        disclaimerTextView.setPadding((int) res.getDimension(R.dimen.dialog_padding_left),
            (int) res.getDimension(R.dimen.dialog_padding_top),
            (int) res.getDimension(R.dimen.dialog_padding_right),
            (int) res.getDimension(R.dimen.dialog_padding_bottom));
        // The disclaimer is hidden by default and shown only when text is given.
        disclaimerTextView.setVisibility(View.GONE);
        if (disclaimerText instanceof String) {
            disclaimerTextView.setVisibility(View.VISIBLE);
            disclaimerTextView.setText(disclaimerText);
        }

        builder.setView(layout);
        // The buttons get null listeners so that AlertDialog's built-in click handling, which
        // dismisses the dialog, is replaced after show. This keeps the pad open after Clear or a
        // failed save.
        builder.setPositiveButton(R.string.OK, null);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setNeutralButton(R.string.Clear, null);

        if (progressDialog instanceof Dialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = builder.create();
        // Catches dismissals that bypass the buttons, such as Back or an outside tap, and reports
        // them as cancel.
        progressDialog.setOnDismissListener(dialog -> onSignatureDismissed(cancelCallback, dialog));
        progressDialog.show();

        // getButton returns buttons only after show, which is why these listeners are attached
        // here rather than on the builder.
        progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setOnClickListener(new DismissClickListener(progressDialog, cancelCallback));
        progressDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            .setOnClickListener(new ClearSignatureListener(progressDialog, myView));
        progressDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(
                new SaveSignatureListener(progressDialog, myView, callback));
    }

    private void showTextInputDialog(String title,
                                     String message,
                                     String value,
                                     boolean multiline,
                                     BaseDialog.BaseDialogListener listener) {
        new EnterTextDialog(context, null, title, message, value, multiline, listener, true, false).createDialog();
    }

    private JobWorkflow saveWorkflow(final JobWorkflow workflow) {
        try {
            workflow.update();
            listener.onWorkflowChanged(workflow);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return workflow;
    }

    /**
     * Base for the signature pad's button listeners, which replace AlertDialog's default button
     * handling after the dialog is shown.
     */
    abstract class DialogClickListener implements View.OnClickListener {

        private final Dialog dialog;

        public DialogClickListener(final Dialog dialog) {
            this.dialog = dialog;
        }

    }

    /**
     * Removes the dismiss listener before dismissing, so cancelCallback runs once here and not a
     * second time from onSignatureDismissed.
     */
    class DismissClickListener extends DialogClickListener {
        private final String cancelCallback;

        public DismissClickListener(final Dialog dialog, final String cancelCallback) {
            super(dialog);
            this.cancelCallback = cancelCallback;
        }

        @Override
        public void onClick(final View v) {
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
            postScript(cancelCallback + "()");
        }
    }

    /**
     * Wipes the drawing and redraws the view. The dialog stays open.
     */
    class ClearSignatureListener extends DialogClickListener {
        private final CustomDrawingView drawingView;

        public ClearSignatureListener(final Dialog dialog, final CustomDrawingView drawingView) {
            super(dialog);
            this.drawingView = drawingView;
        }

        @Override
        public void onClick(final View v) {
            drawingView.clear();
            drawingView.invalidate();
        }
    }

    /**
     * Saves the drawing as a JPEG in the current workflow's photo directory and posts the saved
     * path to callback.
     */
    class SaveSignatureListener extends DialogClickListener {

        private final CustomDrawingView drawingView;
        private final String callback;

        public SaveSignatureListener(final Dialog dialog,
                                     final CustomDrawingView drawingView,
                                     final String callback) {
            super(dialog);
            this.callback = callback;
            this.drawingView = drawingView;
        }

        @Override
        public void onClick(View v) {
            // Removed first so that the dismiss on success does not also fire cancelCallback.
            progressDialog.setOnDismissListener(null);
            File dir = workflow.getPhotoDir();
            // Appends a random number from 0 to 100 to the millisecond clock to lower the chance
            // of a name clash. For example, 123456 and 42 give "Signature_12345642". Any spaces
            // are then removed.
            String signatureFileName = "Signature_" + DateTimeUtils.nowMillis() +
                (int) (Math.random() * 101);
            signatureFileName = signatureFileName.replace(" ", "");
            final File file = new File(dir.getAbsolutePath(), signatureFileName + ".jpg");

            try {
                // If a file with this name already exists, createNewFile returns false and nothing
                // happens. The dialog stays open and no message is shown.
                if (file.createNewFile()) {
                    final String imageUri = Uri.fromFile(file).toString();
                    // The drawing is saved through a file URI. The script then receives the path
                    // reported by the drawing view, not the URI.
                    if (drawingView.save(imageUri)) {
                        drawingView.invalidate();
                        progressDialog.dismiss();
                        postScript(
                            new StringBuilder().append(callback)
                                .append("('")
                                .append(drawingView.getfilePath())
                                .append("')")
                                .toString());
                    } else {
                        MessageUtils.showSnackbar(context,
                            context.getString(R.string.signature_could_not_be_saved));
                    }
                }
            } catch (IOException e) {
                MessageUtils.showSnackbar(context,
                    context.getString(R.string.signature_could_not_be_saved));
            }
        }
    }

    /**
     * Posts the edit box's text, escaped for a single-quoted JavaScript string, to the callback
     * and then dismisses the dialog.
     */
    class TextInputOkListener implements DialogInterface.OnClickListener {
        private final String callback;
        private final AutoPopEditText input;

        public TextInputOkListener(final String callback, final AutoPopEditText input) {
            this.callback = callback;
            this.input = input;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            postScript(callback + "('" + StringEscapeUtils.escapeEcmaScript(input.getText().toString()) + "')");
            dialog.dismiss();
        }
    }

    /**
     * onSubmit posts the escaped data and returns true. onCancel returns false without calling the
     * script.
     */
    class TextResultListener implements BaseDialog.BaseDialogListener {
        private final String callback;

        public TextResultListener(final String callback) {
            this.callback = callback;
        }

        @Override
        public boolean onSubmit(final String data) {
            postScript(
                callback + "('" + StringEscapeUtils.escapeEcmaScript(data.toString()) + "')");
            return true;
        }

        @Override
        public boolean onCancel(final String data) {
            return false;
        }
    }

    /**
     * Same behaviour as TextResultListener, used for the HTML message dialog.
     */
    class HtmlTextResultListener implements BaseDialog.BaseDialogListener {
        private final String callback;

        public HtmlTextResultListener(final String callback) {
            this.callback = callback;
        }

        @Override
        public boolean onSubmit(final String data) {
            postScript(
                callback + "('" + StringEscapeUtils.escapeEcmaScript(data.toString()) + "')");
            return true;
        }

        @Override
        public boolean onCancel(final String data) {
            return false;
        }
    }

    /**
     * Builds a JavaScript array literal of the checked texts. For example, checking items 0 and 2
     * of Red, Green and Blue gives ['Red','Blue']. With nothing checked, the callback receives [].
     */
    class MultiChoiceOkListener implements DialogInterface.OnClickListener {
        private final String callback;
        private final ArrayAdapter<String> adapter;

        public MultiChoiceOkListener(final ArrayAdapter<String> adapter, final String callback) {
            this.adapter = adapter;
            this.callback = callback;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            final SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
            final List<String> selected = new ArrayList<>();
            // Walks every adapter position. SparseBooleanArray.get returns false for positions
            // never checked.
            for (int i = 0; i < adapter.getCount(); i++) {
                final boolean isChecked = checked.get(i);
                if (isChecked) {
                    selected.add("'" + StringEscapeUtils.escapeEcmaScript(adapter.getItem(i)) + "'");
                }
            }

            String selectedStr = "[]";
            if (selected.size() != 0) {
                selectedStr = "[" + Joiner.on(",").join(selected) + "]";
            }
            postScript(callback + "(" + selectedStr + ")");
        }
    }

    /**
     * Posts cancelCallback() with no argument. The dialog's own button handling closes the dialog.
     */
    class MultiChoiceCancelListener implements DialogInterface.OnClickListener {
        private final String cancelCallback;

        public MultiChoiceCancelListener(final String cancelCallback) {
            this.cancelCallback = cancelCallback;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            postScript(cancelCallback + "()");
        }
    }

    /**
     * Posts cancelCallback() with no argument.
     */
    class SingleChoiceCancelListener implements DialogInterface.OnClickListener {
        private final String cancelCallback;

        public SingleChoiceCancelListener(final String cancelCallback) {
            this.cancelCallback = cancelCallback;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            postScript(cancelCallback + "()");
        }
    }

    /**
     * Reads the checked position from the dialog's list. Because index 0 is preselected, there is
     * a valid position even if the user never tapped.
     */
    class SingleChoiceOkListener implements DialogInterface.OnClickListener {
        private final String callback;

        public SingleChoiceOkListener(final String callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            final ListView lw = ((AlertDialog) dialog).getListView();
            final String selectedItem =
                (String) lw.getAdapter().getItem(lw.getCheckedItemPosition());
            postScript(callback + "('" + StringEscapeUtils.escapeEcmaScript(selectedItem) + "')");
        }
    }

    /**
     * Calls the callback with no arguments and then dismisses the dialog. It is used as the Cancel
     * button of the text entry dialog.
     */
    class ScriptCallbackClickListener implements DialogInterface.OnClickListener {
        private final String callback;

        public ScriptCallbackClickListener(final String callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            postScript(callback + "()");
            dialog.dismiss();
        }
    }

    /**
     * Replaces the current workflow read by the getters without a lookup key, by finishScript, and
     * by the signature save for its photo directory.
     */
    @Override
    public void setJobWorkflow(JobWorkflow workflow) {
        this.workflow = workflow;
    }
}
