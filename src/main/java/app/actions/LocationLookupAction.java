/*
 * Collects an address or coordinates for a workflow step through a scan dialog and stores the
 * accepted text with the step. Both lookups seed the dialog with the step's entered value. Both
 * route validation through sync, so the text is saved without being sent.
 */
package app.actions;

import android.app.Activity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;

import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;
import scan.BaseScanDialog;
import scan.ScanDialog;

public class LocationLookupAction extends ActivityEmployeeBase
{

    public LocationLookupAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    public void lookupAddress(final WorkflowStep workflowStep)
    {
        // The step's entered value is passed twice, filling both of those dialog arguments.
        new ScanDialog(activity, employee, activity.getString(R.string.get_address), workflowStep.getActionValueEntered(),
        workflowStep.getActionValueEntered(), new BaseScanDialog.TextValidator() {
            @Override
            public boolean validate(String text)
            {
                // The validator's answer is the result of saving the text, so a failed save
                // rejects it.
                return sync(workflowStep, text);
            }
        }).createDialog(workflowStep);
    }

    public void lookupCoords(final WorkflowStep workflowStep, boolean useQuestion)
    {
        new BaseScanDialog(activity, employee, activity.getString(R.string.get_coords), workflowStep.getActionValueEntered(),
        workflowStep.getActionValueEntered(), useQuestion, new BaseScanDialog.TextValidator() {
            @Override
            public boolean validate(String text)
            {
                return sync(workflowStep, text);
            }
        }).createDialog(workflowStep);
    }

    /**
     * Uses doSaveWithoutSend rather than the doSync used by the other actions.
     */
    public boolean sync(WorkflowStep workflowStep, String msg)
    {
        return workflowStep.doSaveWithoutSend(employee, activity, msg);
    }
}
