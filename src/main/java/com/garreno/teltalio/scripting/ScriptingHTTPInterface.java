/*
 * Lets JavaScript in a WebView queue outgoing HTTP requests as HTTPSender rows, look up or cancel
 * pending ones, and ask for them to be sent. A row counts as pending while is_dirty is true, and
 * applyDirtyFilter limits every list query to the current employee and company. Sending is handed
 * to HTTPSenderIntentService through JobIntentService, and a ResultReceiver posts the service's
 * result back to the page. Results reach the script as source text built from the callback name
 * followed by an argument list. A request can be tied to a job workflow, which findJobWorkflow
 * resolves through the JobWorkflowQuery made in the constructor.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import app.api.JobWorkflowSync;
import okhttp3.HttpUrl;
import com.garreno.teltalio.utils.SelectArgUtils;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.query.JobWorkflowQuery;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.wakefulintents.HTTPSenderIntentService;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScriptingHTTPInterface extends ScriptBridge {

    /**
     * Built once for the employee's company and the job given at construction, and used only by
     * findJobWorkflow.
     */
    private final JobWorkflowQuery jobWorkflowQuery;

    public ScriptingHTTPInterface(Context context, WebView browser, DatabaseHelper databaseHelper, Employee employee, Job job) {
        super(context, browser, employee, databaseHelper);

        // The employee and its company are refreshed so that the query is built from loaded rows.
        // A SQLException is only printed, and construction still goes on.
        try {
            employee.refresh();
            employee.getCompany().refresh();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        jobWorkflowQuery = new JobWorkflowQuery(employee.getCompany(), job);
    }

    /**
     * Chooses a single lookup by priority: a non-empty name first, then a position other than -1,
     * then a template id other than -1. It returns null when none applies. For example, name ""
     * with position 2 looks the workflow up by position 2, and the template id is ignored.
     */
    private JobWorkflow findJobWorkflow(String workflowName, int workflowPosition, int workflowTemplateId) throws SQLException {
        JobWorkflow jobWorkflow = null;

        if (!workflowName.equals("")) {
            jobWorkflow = jobWorkflowQuery.getJobWorkflowByName(workflowName);
        } else if (workflowPosition != -1) {
            jobWorkflow = jobWorkflowQuery.getJobWorkflowByPosition(workflowPosition);
        } else if (workflowTemplateId != -1){
            jobWorkflow = jobWorkflowQuery.getJobWorkflowByTempaleId(workflowTemplateId);
        }

        return jobWorkflow;
    }

    /**
     * The ResultReceiver travels inside the intent, which is how the service reports back. All
     * work is enqueued under the one fixed HTTP_SENDER_SERVICE_ID.
     */
    private void startSenderService(ResultReceiver resultReceiver, int id, boolean resetRetryCount, boolean syncAll) {
        Intent syncIntent = new Intent(context, HTTPSenderIntentService.class);
        syncIntent.putExtra("id", id);
        syncIntent.putExtra("sync_all", syncAll);
        syncIntent.putExtra("reset_retry_count", resetRetryCount);
        syncIntent.putExtra("receiver", resultReceiver);

        JobIntentService.enqueueWork(context, HTTPSenderIntentService.class, SyncScheduler.HTTP_SENDER_SERVICE_ID, syncIntent);
    }

    /**
     * Adds the pending, same-company, same-employee conditions to a Where. Callers that add their
     * own condition end it with and() so that this chain continues it.
     */
    private void applyDirtyFilter(Where<HTTPSender, Integer> where) throws SQLException {
        where.eq("is_dirty", SelectArgUtils.booleanSelectArg(true))
                .and()
                .eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany().getID()))
                .and()
                .eq("employee_id", SelectArgUtils.objectSelectArg(employee.getID()));
    }

    /**
     * Cancels a request by clearing its dirty flag, so the row is kept but no longer counts as
     * pending. This lookup is by _id alone and does not go through applyDirtyFilter.
     */
    @JavascriptInterface
    public void cancel(String successCallback, String failureCallback, int id, String enterActionValue) {
        QueryBuilder<HTTPSender, Integer> localHttp = DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryBuilder();
        try {
            localHttp.where().eq("_id", SelectArgUtils.intSelectArg(id));
            HTTPSender SendItem = localHttp.queryForFirst();

            if (SendItem != null) {
                SendItem.setDirty(false);
                SendItem.update();

                JobWorkflow jobWorkflow = SendItem.getJobWorkflow();
                // An empty enterActionValue means no action value is written to the linked
                // workflow.
                if (jobWorkflow != null && !enterActionValue.equals("")) {
                    // Loads the workflow's full row before it is passed to JobWorkflowSync.
                    jobWorkflow.refresh();
                    JobWorkflowSync.enterActionValue(context, jobWorkflow, employee, enterActionValue);
                }

                postScript(successCallback + "()");
            } else {
                postScript(failureCallback + "(" + JSONObject.quote("record not found") + ")");
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", and quote makes the text a valid
            // JavaScript string literal.
            postScript(failureCallback + "(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
        }
    }

    /**
     * Cancels every request that applyDirtyFilter matches, applying the same optional workflow
     * action value to each one. An empty result still posts the success callback.
     */
    @JavascriptInterface
    public void cancelAll(String successCallback, String failureCallback, String enterActionValue) {
        QueryBuilder<HTTPSender, Integer> localHttp = DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryBuilder();
        try {
            applyDirtyFilter(localHttp.where());

            List<HTTPSender> httpSenders = localHttp.query();
            if (httpSenders != null) {
                for (HTTPSender item : httpSenders) {
                    item.setDirty(false);
                    item.update();

                    JobWorkflow jobWorkflow = item.getJobWorkflow();
                    if (jobWorkflow != null && !enterActionValue.equals("")) {
                        jobWorkflow.refresh();
                        JobWorkflowSync.enterActionValue(context, jobWorkflow, employee, enterActionValue);
                    }
                }

                postScript(successCallback + "()");
            }
        } catch (Exception e) {
            postScript(failureCallback + "(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
        }
    }

    /**
     * Selects by priority: an id greater than 0, else a non-empty url, else a workflow selector.
     * With no selector it returns the first pending row. A missing row still calls the success
     * callback, with no argument.
     */
    @JavascriptInterface
    public void get(String successCallback, String failureCallback, int id, String url, String workflowName,
        int workflowPosition, int workflowTemplateId) {
        QueryBuilder<HTTPSender, Integer> localHttp = DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryBuilder();
        try {
            Where where = localHttp.where();
            if (id > 0) {
                where.eq("_id", SelectArgUtils.intSelectArg(id)).and();
            } else if (!url.equals("")) {
                where.eq("url", SelectArgUtils.stringSelectArg(url)).and();
            } else if (!workflowName.equals("") || workflowPosition > 0 || workflowTemplateId > 0) {
                // When no workflow matches, jobWorkflow is null, so getID throws and the failure
                // callback runs.
                JobWorkflow jobWorkflow = findJobWorkflow(workflowName, workflowPosition, workflowTemplateId);
                where.eq("jobworkflow", SelectArgUtils.objectSelectArg(jobWorkflow.getID())).and();
            }

            applyDirtyFilter(where);

            HTTPSender httpSender = localHttp.queryForFirst();
            if (httpSender != null) {
                // toJsonString is spliced in unquoted, so the callback receives a JavaScript
                // object.
                postScript(successCallback + "(" + httpSender.toJsonString() + ")");
            } else {
                postScript(successCallback + "()");
            }
        } catch (Exception e) {
            postScript(failureCallback + "(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
        }
    }

    /**
     * Works like get without the id selector, and returns every matching pending row as a JSON
     * array.
     */
    @JavascriptInterface
    public void getAll(String successCallback, String failureCallback, String url, String workflowName, int workflowPosition, int workflowTemplateId) {
        QueryBuilder<HTTPSender, Integer> localHttp = DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryBuilder();
        try {
            Where where = localHttp.where();
            if (!url.equals("")) {
                where.eq("url", SelectArgUtils.stringSelectArg(url)).and();
            } else if (!workflowName.equals("") || workflowPosition > 0 || workflowTemplateId > 0) {
                JobWorkflow jobWorkflow = findJobWorkflow(workflowName, workflowPosition, workflowTemplateId);
                where.eq("jobworkflow", SelectArgUtils.objectSelectArg(jobWorkflow.getID())).and();
            }

            applyDirtyFilter(where);

            List<HTTPSender> httpSenders = localHttp.query();
            if (httpSenders != null) {
                JSONArray jsonArray = new JSONArray();
                for (HTTPSender item: httpSenders) {
                    // Each row's JSON string is parsed again so that the array holds objects
                    // rather than quoted strings.
                    jsonArray.put(new JSONObject(item.toJsonString()));
                }
                postScript(successCallback + "(" + jsonArray + ")");
            }
        } catch (Exception e) {
            postScript(failureCallback + "(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
        }
    }

    /**
     * Returns its answer directly to the script instead of through callbacks. "wifi" and "mobile"
     * check those networks, and any other value checks for any connection.
     */
    @JavascriptInterface
    public boolean isConnected(String networkType) {
        switch (networkType) {
            case "wifi":
                return SystemUtils.hasConnectedWifi(context);
            case "mobile":
                return SystemUtils.hasConnectedMobileNetwork(context);
            default:
                return SystemUtils.isNetworkConnected(context);
        }
    }

    /**
     * Asks the sender service to send request id again, with an option to reset its retry count.
     * The failure callback runs only if building or enqueueing the intent throws; whatever the
     * service later reports goes to the success callback.
     */
    @JavascriptInterface
    public void resend(final String successCallback, final String failureCallback, int id, boolean resetRetryCount,
        boolean syncAll) {
        try {
            // Created with a null Handler, so onReceiveResult runs on whichever thread delivers
            // the result, not a dedicated looper. The resultCode is not checked.
            ResultReceiver resultReceiver = new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // The result string is spliced in unquoted as the callback argument.
                    String result = (String) resultData.get("result");
                    postScript(successCallback + "(" + result + ")");
                }
            };

            startSenderService(resultReceiver, id, resetRetryCount, syncAll);
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(String.valueOf(ex.getMessage())) + ")");
        }
    }

    /**
     * Validates the request, stores it as a pending row and then enqueues it for sending. Any
     * failed check throws, and its message goes to the failure callback before anything is saved.
     */
    @JavascriptInterface
    public void send(final String successCallback, final String failureCallback, String url, String method, String headers, String postParams,
        int maxRetries, String workflowName, int workflowPosition, int workflowTemplateId, boolean syncAll) {
        try {
            HTTPSender httpSender = new HTTPSender();
            httpSender.setUrl(url);
            httpSender.setMethod(method);

            // both must be valid JSON
            new JSONObject(headers);
            // headers and postParams must both parse as JSON objects; a JSON array or plain text
            // throws JSONException.
            new JSONObject(postParams);

            // check for a valid url
            if (HttpUrl.parse(url) == null) {
                throw new Exception("invalid url");
            }

            // The check is case-sensitive, so "post" passes and "POST" is rejected.
            if (!method.equals("post") && !method.equals("put") && !method.equals("get")) {
                throw new Exception("method not supported");
            }

            httpSender.setHeaders(headers);
            httpSender.setPostParams(postParams);

            // A new row starts pending with a retry count of 0, and is owned by the current
            // employee and company.
            httpSender.setDirty(true);
            httpSender.setRetryCount(0);
            httpSender.setMaxRetries(maxRetries);
            httpSender.setEmployee(employee);
            httpSender.setCompany(employee.getCompany());
            httpSender.setCreatedOn(DateTimeUtils.nowEpochSeconds());

            // This guard treats a position or template id above 0 as set, while findJobWorkflow
            // treats anything other than -1 as set.
            if (!workflowName.equals("") || workflowPosition > 0 || workflowTemplateId > 0) {
                JobWorkflow jobWorkflow = findJobWorkflow(workflowName, workflowPosition, workflowTemplateId);
                httpSender.setJobWorkflow(jobWorkflow);
            }

            // create gives the row its generated id, which is needed to tell the service which row
            // to send.
            databaseHelper.getHttpSenderDao().create(httpSender);

            ResultReceiver resultReceiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    String result = (String) resultData.get("result");
                    postScript(successCallback + "(" + result + ")");
                }
            };

            // A fresh request never asks for its retry count to be reset.
            startSenderService(resultReceiver, httpSender.getID(), false, syncAll);
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(String.valueOf(ex.getMessage())) + ")");
        }
    }
}
