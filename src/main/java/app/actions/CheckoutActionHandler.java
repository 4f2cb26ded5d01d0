/*
 * Runs the checkout-related workflow steps: pausing a job, confirming a checkout that resumes the
 * job, and opening customer selection. Each path that changes the job also syncs the step with an
 * empty value.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.SelectCustomerActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

import java.sql.SQLException;

import app.api.JobActions;
import app.dialog.FinishJobOptionsDialog;
import app.ui.base.ActivityEmployeeBase;
import app.workflow.JobWorkflowScreen;
import app.workflow.WorkflowStep;

public class CheckoutActionHandler extends ActivityEmployeeBase {
    public CheckoutActionHandler(Activity activity, Employee employee) {
        super(activity, employee);
    }

    public Job checkoutJob(WorkflowStep step, Job job) {
        // Only jobs whose status ID is 6 or 5 are paused and the step synced. Any other status
        // returns the same job unchanged.
        if (job.getJobStatus().getID().intValue() == 6 || job.getJobStatus().getID().intValue() == 5) {
            Job pausedJob = JobActions.pauseJob(this.activity, this.employee, job);
            syncWithValue(step, "");
            return pausedJob;
        }
        return job;
    }

    /**
     * Does nothing when the screen cannot be edited. On OK it resumes the job, syncs the step,
     * reloads finalJob, closes the dialog, and then opens FinishJobOptionsDialog on the screen's
     * fragment manager.
     */
    public void confirmCheckout(WorkflowStep step, Job job, JobWorkflowScreen screen) {
        if (screen.canEdit()) {
            final JobWorkflowScreen finalScreen = screen;
            final WorkflowStep finalStep = step;
            final Job finalJob = job;
            new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.checkout_title)).setMessage(this.activity.getString(R.string.checkout_job_msg)).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JobActions.resumeJob(CheckoutActionHandler.this.activity, CheckoutActionHandler.this.employee, finalJob);
                    CheckoutActionHandler.this.syncWithValue(finalStep, "");
                    try {
                        // Reloads the job after the resume and sync. A SQLException is only
                        // printed, and the finish dialog still opens.
                        finalJob.refresh();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    dialogInterface.dismiss();
                    new FinishJobOptionsDialog().show(finalScreen.getUsableFragmentManager(), "");
                }
            }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        }
    }

    public Intent createCustomerSelectIntent() {
        return new Intent(this.activity, SelectCustomerActivity.class);
    }

    /**
     * Stores value as the step's result through doSync and returns its outcome.
     */
    public boolean syncWithValue(WorkflowStep step, String value) {
        return step.doSync(this.employee, this.activity, value);
    }
}
