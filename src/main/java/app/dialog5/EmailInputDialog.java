/*
 * Collects one line of text like its base dialog, always cancelable and with both buttons, but
 * with the keyboard set for email addresses.
 */
package app.dialog5;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.garreno.teltalio.models.Employee;

/**
 * A text dialog with an email keyboard.
 */
public class EmailInputDialog extends BaseDialog
{
  public EmailInputDialog(Context context, Employee employee, String title, String message, String value,
      BaseDialogListener listener)
  {
    super(context, employee, title, message, value, listener, true, false);
  }

  @Override
  protected EditText createInput()
  {
    EditText editText = super.createInput();
    // This replaces the base input type rather than adding to it: text class plus email variation.
    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    return editText;
  }
}
