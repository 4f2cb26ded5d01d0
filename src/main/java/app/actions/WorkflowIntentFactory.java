/*
 * Builds the intents for the HTTP post and Wi-Fi scan screens. Each passes the step's ID under
 * "job_workflow_id", the same extra CounterActionHandler uses for the table screen. The caller
 * starts the intents.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import com.garreno.teltalio.activities.HTTPPostActivity;
import com.garreno.teltalio.activities.WifiScanActivity;
import com.garreno.teltalio.models.Employee;

import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class WorkflowIntentFactory extends ActivityEmployeeBase {
    public WorkflowIntentFactory(Activity activity, Employee employee) {
        super(activity, employee);
    }

    public Intent createHttpPostIntent(WorkflowStep step) {
        Intent intent = new Intent(this.activity, HTTPPostActivity.class);
        intent.putExtra("job_workflow_id", step.getID());
        return intent;
    }

    public Intent createWifiScanIntent(WorkflowStep step) {
        Intent intent = new Intent(this.activity, WifiScanActivity.class);
        intent.putExtra("job_workflow_id", step.getID());
        return intent;
    }
}
