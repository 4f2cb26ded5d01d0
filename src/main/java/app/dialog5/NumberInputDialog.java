/*
 * Same as EnterTextDialog with numeric on: a signed decimal keyboard, always cancelable, both
 * buttons shown.
 */
package app.dialog5;

import android.content.Context;

import com.garreno.teltalio.models.Employee;

/**
 * A text dialog whose field takes numbers only.
 */
public class NumberInputDialog extends EnterTextDialog
{
  public NumberInputDialog(Context context, Employee employee, String title, String message, String value,
      BaseDialogListener listener)
  {
    super(context, employee, title, message, value, true, listener, true, false);
  }
}
