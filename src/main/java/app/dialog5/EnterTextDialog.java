/*
 * Extends the one-line text dialog with a numeric keyboard option, a caller-supplied field, and a
 * range check for workflow steps. setupInput must come before createDialog, because the base
 * builds its own field only when none is set; the line count is applied after the base has built
 * and shown the dialog. createWorkflowDialog stores the step and then builds the dialog. accepts
 * reads that stored step on each positive click and marks the field with an error when it refuses
 * a number, which keeps the dialog open.
 */
package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.InputValidator;

import app.workflow.WorkflowStep;

/**
 * A text dialog whose field takes numbers only when numeric is set.
 */
public class EnterTextDialog extends BaseDialog
{
  private final boolean numeric;
  private int lines = 1;
  /**
   * Null until createWorkflowDialog runs; a later plain createDialog on the same instance still
   * validates against the stored step.
   */
  private WorkflowStep workflowStep;

  public EnterTextDialog(Context context, Employee employee, String title, String message, String value, boolean numeric,
      BaseDialogListener listener, boolean cancelable, boolean hideNegative)
  {
    super(context, employee, title, message, value, listener, cancelable, hideNegative);
    this.numeric = numeric;
  }

  public EnterTextDialog(Context context, Employee employee, String title, String message, String value, boolean numeric,
      BaseDialogListener listener, String positiveText, String negativeText, boolean cancelable, boolean hideNegative)
  {
    super(context, employee, title, message, value, listener, positiveText, negativeText, cancelable, hideNegative);
    this.numeric = numeric;
  }

  /**
   * Uses the caller's field, shown with at least the given number of lines.
   */
  public void setupInput(EditText editText, int lines)
  {
    this.input = editText;
    this.lines = lines;
  }

  @Override
  protected EditText createInput()
  {
    EditText editText = super.createInput();
    if (numeric)
    {
      // A numeric keyboard that allows a decimal point and a minus sign, e.g. -12.5.
      editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
    return editText;
  }

  @Override
  public Dialog createDialog()
  {
    Dialog dialog = super.createDialog();
    // Only counts above one are applied, so the default of 1 leaves the field's own height.
    if (lines > 1)
    {
      input.setMinLines(lines);
    }
    return dialog;
  }

  public Dialog createDialog(WorkflowStep workflowStep)
  {
    return createWorkflowDialog(workflowStep);
  }

  /**
   * For a step of action "enternumber" the typed number must lie in the step's range (its action
   * values, see InputValidator.isValidNumber) before the listener gets it.
   */
  public Dialog createWorkflowDialog(WorkflowStep workflowStep)
  {
    this.workflowStep = workflowStep;
    return createDialog();
  }

  @Override
  protected boolean accepts(String text)
  {
    // Without a step, or for any other action, every text passes, as in the base dialog.
    if (workflowStep == null || !"enternumber".equals(workflowStep.getAction()))
    {
      return true;
    }
    boolean valid;
    try
    {
      valid = InputValidator.isValidNumber(text, workflowStep.getActionValues());
    }
    catch (NumberFormatException e)
    {
      valid = false;
    }
    if (!valid)
    {
      input.setError(context.getString(R.string.entered_details_are_not_valid));
    }
    return valid;
  }
}
