package app.dialog5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.base.EmployeeBase;

import com.garreno.teltalio.models.Employee;

/**
 * A dialog asking for one line of text: the title, the message above the field, the field holding
 * the given value, and the positive and negative buttons. The listener gets the text; the dialog
 * closes when it returns true, so a listener can keep it open on text it refuses.
 */
public class BaseDialog extends EmployeeBase
{
  /**
   * What the buttons report. Each returns whether the dialog may close.
   */
  public interface BaseDialogListener
  {
    boolean onSubmit(String text);

    boolean onCancel(String text);
  }

  protected String title;
  protected String message;
  protected String value;
  protected BaseDialogListener listener;
  protected String positiveText;
  protected String negativeText;
  protected boolean cancelable;
  protected boolean hideNegative;
  protected EditText input;

  public BaseDialog(Context context, Employee employee, String title, String message, String value,
      BaseDialogListener listener, boolean cancelable, boolean hideNegative)
  {
    this(context, employee, title, message, value, listener, null, null, cancelable, hideNegative);
  }

  /**
   * Null button texts fall back to the platform OK and Cancel.
   */
  public BaseDialog(Context context, Employee employee, String title, String message, String value,
      BaseDialogListener listener, String positiveText, String negativeText, boolean cancelable, boolean hideNegative)
  {
    super(context, employee);
    this.title = title;
    this.message = message;
    this.value = value;
    this.listener = listener;
    this.positiveText = positiveText != null ? positiveText : context.getString(android.R.string.ok);
    this.negativeText = negativeText != null ? negativeText : context.getString(android.R.string.cancel);
    this.cancelable = cancelable;
    this.hideNegative = hideNegative;
  }

  /**
   * The field the text is typed into; by default a single-line text field.
   */
  protected EditText createInput()
  {
    EditText editText = new EditText(context);
    editText.setInputType(InputType.TYPE_CLASS_TEXT);
    editText.setSingleLine(true);
    return editText;
  }

  /**
   * Whether the typed text may be handed to the listener; every text may here.
   */
  protected boolean accepts(String text)
  {
    return true;
  }

  /**
   * Builds and shows the dialog.
   */
  public Dialog createDialog()
  {
    if (input == null)
    {
      input = createInput();
    }
    if (value != null && input.getText().length() == 0)
    {
      input.setText(value);
      input.setSelection(value.length());
    }

    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
    layout.setPadding(padding, padding / 2, padding, 0);
    if (input.getParent() != null)
    {
      ((android.view.ViewGroup) input.getParent()).removeView(input);
    }
    layout.addView(input);

    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(layout);
    if (message != null && !message.isEmpty())
    {
      builder.setMessage(message);
    }
    builder.setPositiveButton(positiveText, null);
    if (!hideNegative)
    {
      builder.setNegativeButton(negativeText, null);
    }

    final AlertDialog dialog = builder.create();
    dialog.setCancelable(cancelable);
    dialog.show();

    // Set after show(), when the buttons exist, so a refused text keeps the dialog open.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        String text = input.getText().toString();
        if (accepts(text) && listener.onSubmit(text))
        {
          dialog.dismiss();
        }
      }
    });
    View negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    if (negative != null)
    {
      negative.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          listener.onCancel(input.getText().toString());
          dialog.dismiss();
        }
      });
    }
    return dialog;
  }
}
