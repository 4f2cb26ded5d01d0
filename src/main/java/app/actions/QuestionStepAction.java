/*
 * Builds the intents that open the goto and skip-to screens for a question step. Each intent
 * carries the step's id.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import com.garreno.teltalio.activities.QuestionStepGotoActivity;
import com.garreno.teltalio.activities.QuestionStepSkiptoActivity;
import com.garreno.teltalio.models.Employee;

import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class QuestionStepAction extends ActivityEmployeeBase
{
    public QuestionStepAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    public Intent getStepGotoIntent(WorkflowStep workflowStep)
    {
        Intent intent = new Intent(activity, QuestionStepGotoActivity.class);
        intent.putExtra("job_workflow_id", workflowStep.getID());
        return  intent;
    }

    public Intent getStepSkipToIntent(WorkflowStep workflowStep)
    {
        Intent intent = new Intent(activity, QuestionStepSkiptoActivity.class);
        intent.putExtra("job_workflow_id", workflowStep.getID());
        // The skip-to screen also gets the step's order number under "position".
        intent.putExtra("position", workflowStep.getOrderNumber());
        return  intent;
    }
}
