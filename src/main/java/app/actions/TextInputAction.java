/*
 * Collects typed input for a workflow step: email, number, details, plain text or a note, each
 * through its own dialog or screen. Each dialog's submit handler returns the result of syncing the
 * text to the step, or false when validation fails. Each cancel handler returns false. Number and
 * details validation use the step's action values as the rule passed to InputValidator.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.NoteActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.InputValidator;
import com.garreno.teltalio.utils.MessageUtils;

import app.dialog5.BaseDialog;
import app.dialog5.EmailInputDialog;
import app.dialog5.EnterTextDialog;
import app.dialog5.MessageDialog;
import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class TextInputAction extends ActivityEmployeeBase
{

    public TextInputAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    /**
     * With a step, the dialog is created through the step-aware createDialog overload. askDetails
     * passes null and so gets the plain one.
     */
    private void showInputDialog(String title, String message, String hint, boolean isNumeric, final BaseDialog.BaseDialogListener listener, final WorkflowStep workflowStep)
    {
        EnterTextDialog dialog = new EnterTextDialog(activity, employee, title, message, hint, isNumeric, listener, true, false);
        if(workflowStep == null)
        {
            dialog.createDialog();
        }
        else
        {
            dialog.createDialog(workflowStep);
        }
    }

    public void askEmail(final WorkflowStep workflowStep)
    {
        new EmailInputDialog(activity, employee, activity.getString(R.string.enter_email), workflowStep.getName(),
        workflowStep.getActionValueEnteredWithActionValue(), new BaseDialog.BaseDialogListener() {

            @Override
            public boolean onSubmit(String text)
            {
                // Only a valid email is synced. An invalid one returns false without any message
                // from this code.
                if(InputValidator.isValidEmail(text))
                {
                    return sync(workflowStep, text);
                }

                return false;
            }

            @Override
            public boolean onCancel(String text)
            {
                return false;
            }
        }).createDialog();
    }

    public void askNumber(final WorkflowStep workflowStep)
    {
        // Read once into a final, so the listener validates against the action values as they were
        // when the dialog opened.
        final String details = workflowStep.getActionValuesWithJobFields();
        showInputDialog(activity.getString(R.string.enter_number), workflowStep.getName(), workflowStep.getActionValueEntered(), true, new BaseDialog.BaseDialogListener()
        {
            @Override
            public boolean onSubmit(String text)
            {
                boolean valid = false;

                try
                {
                    // A NumberFormatException from the validator shows a message and leaves valid
                    // false, so nothing is synced.
                    valid = InputValidator.isValidNumber(text, details);
                }
                catch(NumberFormatException e)
                {
                    MessageUtils.showMessage(activity, activity.getString(R.string.entered_details_are_not_valid));
                }

                return valid ? sync(workflowStep, text) : false;
            }

            @Override
            public boolean onCancel(String text)
            {
                return false;
            }
        }, workflowStep);
    }

    public void askDetails(final WorkflowStep workflowStep)
    {
        final String details = workflowStep.getActionValuesWithJobFields();
        // The hint is the entered value. No step is passed, so the plain dialog form is used.
        showInputDialog(activity.getString(R.string.enter_details), workflowStep.getName(), workflowStep.getActionValueEntered(), false, new BaseDialog.BaseDialogListener()
        {
            @Override
            public boolean onSubmit(String text)
            {
                // Details are synced only when isValidDetails accepts them against the action
                // values.
                return InputValidator.isValidDetails(text, details) ? sync(workflowStep, text) : false;
            }

            @Override
            public boolean onCancel(String text)
            {
                return false;
            }
        }, null);
    }

    public void askText(final WorkflowStep workflowStep)
    {
        // Plain text has no validation; whatever is submitted is synced.
        new BaseDialog(activity, employee, activity.getString(R.string.enter_text), workflowStep.getName(), workflowStep.getActionValueEnteredWithActionValue(), new BaseDialog.BaseDialogListener() {

            @Override
            public boolean onSubmit(String text)
            {
                return sync(workflowStep, text);
            }

            @Override
            public boolean onCancel(String text)
            {
                return false;
            }
        }, true, false).createDialog();
    }

    public Intent getNoteIntent(WorkflowStep workflowStep)
    {
        // The note screen receives the step name and the entered value combined with the action
        // value.
        return NoteActivity.createNoteIntent(activity, workflowStep.getName(), workflowStep.getActionValueEnteredWithActionValue());
    }

    public void askDetailsWithNote(final WorkflowStep workflowStep)
    {
        // The step name is passed for both title and message, and the action values as the text
        // shown.
        new MessageDialog(activity, employee, workflowStep.getName(), workflowStep.getName(), workflowStep.getActionValuesWithJobFields(), new BaseDialog.BaseDialogListener()
        {
            @Override
            public boolean onSubmit(String text)
            {
                return sync(workflowStep, text);
            }

            @Override
            public boolean onCancel(String text)
            {
                return false;
            }
        }, true, false).createDialog();
    }

    public boolean sync(WorkflowStep workflowStep, String msg)
    {
        return workflowStep.doSync(employee, activity, msg);
    }
}
