/*
 * Records values on workflow steps: the current timestamp, a counter that goes up by one, or a
 * typed unit amount. It also builds the intent for the table screen. Every value goes through
 * syncValue, which calls WorkflowStep.doSync.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import com.garreno.teltalio.activities.DynamicTableActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.DateTimeUtils;

import app.dialog5.BaseDialog;
import app.dialog5.EnterTextDialog;
import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class CounterActionHandler extends ActivityEmployeeBase {
    public CounterActionHandler(Activity activity, Employee employee) {
        super(activity, employee);
    }

    public void syncTimestamp(WorkflowStep step) {
        syncValue(step, DateTimeUtils.nowDateTime());
    }

    /**
     * A missing or non-numeric entered value counts as 0, since parseInt throws
     * NumberFormatException on null too. So "4" becomes "5" and "abc" becomes "1". The one-second
     * sleep runs on the caller's thread while holding the lock, so repeated calls are spaced at
     * least a second apart.
     */
    public synchronized void incrementCounter(WorkflowStep step) {
        int currentValue = 0;
        try {
            currentValue = Integer.parseInt(step.getActionValueEntered());
        } catch (NumberFormatException e) {
        }
        currentValue++;
        syncValue(step, "" + currentValue);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title puts the step's action values, with job fields filled in, inside the parentheses.
     * The field is prefilled with the current value. Submit returns the sync result, and cancel
     * returns false.
     */
    public void promptUnitEntry(final WorkflowStep step) {
        new EnterTextDialog(this.activity, this.employee, "Enter Unit(" + step.getActionValuesWithJobFields() + ")", step.getName(), step.getActionValueEntered(), true, new BaseDialog.BaseDialogListener() {
            @Override
            public boolean onSubmit(String value) {
                return CounterActionHandler.this.syncValue(step, value);
            }

            @Override
            public boolean onCancel(String value) {
                return false;
            }
        }, true, false).createDialog();
    }

    /**
     * The screen receives the step's ID under "job_workflow_id".
     */
    public Intent createTableIntent(WorkflowStep step) {
        Intent intent = new Intent(this.activity, DynamicTableActivity.class);
        intent.putExtra("job_workflow_id", step.getID());
        return intent;
    }

    public boolean syncValue(WorkflowStep step, String value) {
        return step.doSync(this.employee, this.activity, value);
    }
}
