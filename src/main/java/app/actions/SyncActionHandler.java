/*
 * Collects date, date-time and time values for workflow steps through picker dialogs. It also
 * stamps steps as started or completed and manages their alarms. Every value is stored through
 * syncWithValue, which calls WorkflowStep.doSync.
 */
package app.actions;

import android.app.Activity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.timer.JobAlarmScheduler;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;

import java.sql.SQLException;

import app.dialog5.BaseDialog;
import app.picker.DateDialog;
import app.picker.DateTimeDialog;
import app.picker.TimeDialog;
import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class SyncActionHandler extends ActivityEmployeeBase {
    public SyncActionHandler(Activity activity, Employee employee) {
        super(activity, employee);
    }

    /**
     * Opens a DateDialog prefilled with the step's current value. The submitted value is synced,
     * and the sync result is returned to the dialog. Cancel returns false.
     */
    public void promptTextInput(final WorkflowStep step) {
        new DateDialog(this.activity, this.employee, "", "", step.getActionValueEntered(), new BaseDialog.BaseDialogListener() {
            @Override
            public boolean onSubmit(String value) {
                return SyncActionHandler.this.syncWithValue(step, value);
            }

            @Override
            public boolean onCancel(String value) {
                return false;
            }
        }).createDialog();
    }

    /**
     * Same flow as promptTextInput, but with a DateTimeDialog.
     */
    public void promptNumericInput(final WorkflowStep step) {
        new DateTimeDialog(this.activity, this.employee, "", "", step.getActionValueEntered(), new BaseDialog.BaseDialogListener() {
            @Override
            public boolean onSubmit(String value) {
                return SyncActionHandler.this.syncWithValue(step, value);
            }

            @Override
            public boolean onCancel(String value) {
                return false;
            }
        }).createDialog();
    }

    /**
     * Same flow as promptTextInput, but with a TimeDialog.
     */
    public void promptSelectionInput(final WorkflowStep step) {
        new TimeDialog(this.activity, this.employee, "", "", step.getActionValueEntered(), new BaseDialog.BaseDialogListener() {
            @Override
            public boolean onSubmit(String value) {
                return SyncActionHandler.this.syncWithValue(step, value);
            }

            @Override
            public boolean onCancel(String value) {
                return false;
            }
        }).createDialog();
    }

    /**
     * Reloads the step first so the done check sees its stored state. A failed reload is only
     * printed, and the in-memory state is used. A step not yet done gets the current timestamp and
     * an alarm. A done step only shows a "cannot be repeated" dialog.
     */
    public synchronized void startStep(WorkflowStep step) {
        try {
            step.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (!step.getDone()) {
            syncWithValue(step, DateTimeUtils.nowDateTime());
            new JobAlarmScheduler(this.activity).scheduleAlarm(step);
            return;
        }
        MessageUtils.showDialog(this.activity, this.activity.getString(R.string.step_cannot_be_repeated));
    }

    /**
     * Unlike startStep, there is no done check, so the timestamp is synced on every call. Alarms
     * are cancelled only when a template workflow is found for the step and job.
     */
    public synchronized void completeStep(WorkflowStep step, Job job) {
        try {
            step.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        JobAlarmScheduler alarmScheduler = new JobAlarmScheduler(this.activity);
        JobWorkflow referencedWorkflow = alarmScheduler.findTemplateWorkflow(step, job);
        if (referencedWorkflow != null) {
            alarmScheduler.cancelWorkflowAlarms(referencedWorkflow);
        }
        syncWithValue(step, DateTimeUtils.nowDateTime());
    }

    public boolean syncWithValue(WorkflowStep step, String value) {
        return step.doSync(this.employee, this.activity, value);
    }
}
