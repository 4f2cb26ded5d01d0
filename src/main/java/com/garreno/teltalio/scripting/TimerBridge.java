/*
 * Lets page scripts start, stop and list notification timers run by TimerNotificationService,
 * always by sending it Intents whose action extra names the operation. Listing is asynchronous:
 * getRunningTimers saves the page's function name in callbackName, registers timerListReceiver
 * with LocalBroadcastManager and asks the service. When the action_list_running_timers broadcast
 * arrives, the receiver posts the callback with the extra and unregisters itself. startTimer can
 * attach a trigger workflow and a return workflow, found by name, position or template ID within
 * the current workflow's job.
 */
package com.garreno.teltalio.scripting;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.query.JobWorkflowQuery;
import com.garreno.teltalio.timer.TimerNotificationService;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.sql.SQLException;

import org.json.JSONObject;


public class TimerBridge extends ScriptBridge {
    private BroadcastReceiver timerListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is inserted unchanged as the call argument, so it must already be a
            // JavaScript expression such as a JSON array.
            if ("action_list_running_timers".equals(intent.getAction())) {
                String stringExtra = intent.getStringExtra("list_running_timers");
                TimerBridge.this.postScript(TimerBridge.this.callbackName + "(" + stringExtra + ")");
                // Unregistering after the first reply makes each getRunningTimers call good for
                // one answer.
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(timerListReceiver);
            }
        }
    };
    /**
     * Shared by the receiver and getRunningTimers; a second call before the reply replaces the
     * name, so the reply goes to the newer function.
     */
    private String callbackName = "";

    public TimerBridge(Context context, WebView webView, Employee employee, DatabaseHelper databaseHelper) {
        super(context, webView, employee, databaseHelper);
    }

    /**
     * The receiver is registered before the service is started, so a reply sent right away is not
     * missed.
     */
    @JavascriptInterface
    public void getRunningTimers(String callback) {
        this.callbackName = callback;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_list_running_timers");
        LocalBroadcastManager.getInstance(Teltalio.getAppContext()).registerReceiver(this.timerListReceiver, intentFilter);
        Intent intent = new Intent(this.context, TimerNotificationService.class);
        intent.putExtra("action", "list_running_timers");
        this.context.startService(intent);
    }

    @JavascriptInterface
    public long startTimer(int millisecondsToCountDown, String title, boolean countDown, String buttonLabel1, String buttonLabel2, String endTimeButtonLabel, String returnWorkflowName, int returnWorkflowPosition, int returnWorkflowTemplateId, String triggerWorkflowName, int triggerWorkflowPosition, int triggerWorkflowTemplateId) {
        try {
            long nowEpochSeconds = DateTimeUtils.nowEpochSeconds();
            Intent intent = new Intent(this.context, TimerNotificationService.class);
            intent.putExtra("action", "start");
            // The ID is the current epoch second cast to int, and the same seconds value is
            // returned so the page can later pass it to stopTimer.
            intent.putExtra("notification_id", (int) nowEpochSeconds);
            intent.putExtra("notification_job_id", workflow.getJob().getID());
            intent.putExtra("millisecondsToCountDown", millisecondsToCountDown);
            if (!"".equals(title)) {
                intent.putExtra("notification_title", title);
            }
            String emptyValue = "";
            JobWorkflowQuery jobWorkflowQuery = new JobWorkflowQuery(this.employee.getCompany(), workflow.getJob());
            // Trigger setup runs when a name, a position above 0 or a template ID above 0 is
            // given; otherwise the timer starts with no button or workflow extras.
            if (!(triggerWorkflowName == null || emptyValue.equals(triggerWorkflowName)) || triggerWorkflowPosition > 0 || triggerWorkflowTemplateId > 0) {
                JobWorkflow triggerWorkflow = findWorkflow(jobWorkflowQuery, triggerWorkflowName, triggerWorkflowPosition, triggerWorkflowTemplateId);
                if (triggerWorkflow != null) {
                    intent.putExtra("notification_button_label_1", buttonLabel1);
                    intent.putExtra("notification_button_label_2", buttonLabel2);
                    intent.putExtra("notification_end_time_button_label", endTimeButtonLabel);
                    intent.putExtra("notification_trigger_workflow", triggerWorkflow.getID());
                    intent.putExtra("notification_return_to_workflow", resolveWorkflowId(jobWorkflowQuery, returnWorkflowName, returnWorkflowPosition, returnWorkflowTemplateId));
                } else {
                    // A trigger that is not found makes the page's script throw, but the timer
                    // still starts, just without button labels or workflow IDs.
                    postScript("throw ('Job Workflow not found')");
                }
            }
            intent.putExtra("countDown", countDown);
            this.context.startService(intent);
            return nowEpochSeconds;
        } catch (Exception e) {
            e.printStackTrace();
            // The message is quoted as a JavaScript string before being thrown in the page, and 0
            // is returned in place of the start time.
            postScript("throw (" + JSONObject.quote("An Exception was thrown " + e.getMessage()) + ")");
            return 0;
        }
    }

    @JavascriptInterface
    public void stopTimer(int notificationId) {
        Intent intent = new Intent(this.context, TimerNotificationService.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("action", "stop");
        this.context.startService(intent);
    }

    @JavascriptInterface
    public void stopAllTimers() {
        Intent intent = new Intent(this.context, TimerNotificationService.class);
        intent.putExtra("action", "stop_all");
        this.context.startService(intent);
    }

    /**
     * Example: a name of "", position 0 and template ID 0 skip the lookup and return the current
     * workflow's ID; a lookup that finds nothing or throws SQLException falls back to the same ID.
     */
    private int resolveWorkflowId(JobWorkflowQuery jobWorkflowQuery, String name, int position, int templateId) {
        try {
            if ((name != null && !name.equals("")) || position > 0 || templateId > 0) {
                JobWorkflow foundWorkflow = findWorkflow(jobWorkflowQuery, name, position, templateId);
                if (foundWorkflow != null) {
                    return foundWorkflow.getID();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return workflow.getID();
    }

    /**
     * Tries name first, then position, then template ID. A position counts as set only when it is
     * above zero, as the callers test, so a position of 0 passed alongside a template ID falls
     * through to the template ID.
     */
    private JobWorkflow findWorkflow(JobWorkflowQuery jobWorkflowQuery, String name, int position, int templateId) throws SQLException {
        if (name != null && !name.equals("")) {
            return jobWorkflowQuery.getJobWorkflowByName(name);
        }
        if (position > 0) {
            return jobWorkflowQuery.getJobWorkflowByPosition(position);
        }
        return templateId != -1 ? jobWorkflowQuery.getJobWorkflowByTempaleId(templateId) : null;
    }
}
