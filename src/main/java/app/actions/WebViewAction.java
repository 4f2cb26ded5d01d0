/*
 * Opens the web view screen for a workflow step, passing the step id and the step's raw action
 * values as its main script.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garreno.teltalio.activities.webview.JQueryWebView;
import com.garreno.teltalio.models.Employee;

import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class WebViewAction extends ActivityEmployeeBase
{
    public WebViewAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    public Intent getWebViewIntent(WorkflowStep workflowStep, Bundle extras)
    {
        Intent intent = new Intent(activity, JQueryWebView.class);
        intent.putExtra("job_workflow_id", workflowStep.getID());
        // Uses the raw action values, not the job-field form used by the other actions.
        intent.putExtra("main_script", workflowStep.getActionValues());
        if(extras != null)
        {
            // Caller extras are merged last, so a key in them such as main_script replaces the
            // value set above.
            intent.putExtras(extras);
        }
        return intent;
    }
}
