/*
 * Lets a worker mark a job incomplete. A reason dialog is filled from the job template's
 * incomplete reasons. A chosen reason cancels the job, shows a success message, syncs the workflow
 * step with that message and closes the activity. The activity and employee given to the
 * constructor are kept by the base class and used at each of these steps.
 */
package app.actions;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.MessageUtils;

import java.util.ArrayList;

import app.api.JobActions;
import app.dialog.RejectReasonDialog;
import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class JobIncompleteAction extends ActivityEmployeeBase
{
    public JobIncompleteAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    public void showIncompleteReasonDialog(final WorkflowStep workflowStep, final Job job)
    {
        Bundle args = new Bundle();
        // Raw list from the job template. It becomes the dialog's "reasons" argument, next to a
        // fixed status of 7 under "status".
        ArrayList array = job.getJobTemplate().getIncompleteReasonsArray();
        args.putStringArrayList("reasons", array);
        args.putInt("status", 7);
        RejectReasonDialog dialog = new RejectReasonDialog();
        dialog.setArguments(args);
        dialog.setCallback(new RejectReasonDialog.ReasonCallback() {
            @Override
            public void onReasonChosen(String reason)
            {
                // This is the reason_colon text formatted with an empty argument, which is what a
                // reason reads with nothing filled in. That answer only raises an alert and leaves
                // the job untouched.
                if (reason.equals(activity.getString(R.string.reason_colon, ""))){
                    MessageUtils.showAlert(activity, activity.getString(R.string.enter_incomplete_reason));
                }else{
                    JobActions.cancelJob(activity, employee, job, reason);
                    String successMessage = activity.getString(R.string.job_has_been_marked_incomplete);
                    MessageUtils.showMessage(activity, successMessage);

                    // Sync runs after cancelJob and before finish, so the step records the same
                    // success text the user was shown.
                    sync(workflowStep, successMessage);
                    activity.finish();
                }

            }
        });
        // The cast requires the activity to be a FragmentActivity. The dialog is shown without a
        // tag.
        dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), null);
    }

    public boolean sync(WorkflowStep workflowStep, String msg)
    {
        return workflowStep.doSync(employee, activity, msg);
    }
}
