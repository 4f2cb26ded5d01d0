/*
 * Shows a yes/no custom-shift confirmation dialog with button listeners supplied by the caller,
 * and keeps the dialog so it can be dismissed later.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.garreno.teltalio.R;

public class ShiftConfirmDialog {

  private Context context;
  /**
   * Holds the most recently shown dialog; it stays null until showConfirmDialog is called, and
   * dismissDialog does nothing while it is null.
   */
  private AlertDialog dialog;

  public ShiftConfirmDialog(Context context) {
    this.context = context;
  }

  /**
   * Dismisses the dialog
   */
  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Shows the dialog with the given click listeners
   *
   * @param positivity - Yes
   * @param negativity - No
   */
  public void showConfirmDialog(DialogInterface.OnClickListener positivity, DialogInterface.OnClickListener negativity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.custom_shift_dialog_title);
    builder.setMessage(R.string.custom_shift_dialog_message);
    builder.setPositiveButton(R.string.yes, positivity);
    builder.setNegativeButton(R.string.no, negativity);
    // builder.show both creates and displays the dialog, so its buttons exist for the styling
    // below.
    dialog = builder.show();

    // Button styling is cosmetic; any failure is swallowed and the dialog stays shown with default
    // styling.
    try {
      Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      b.setTextColor(Color.BLACK);
      b.setTextSize(18f);
      b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
      b.setTextColor(Color.BLACK);
      b.setTextSize(18f);
    } catch (Exception e) {

    }
  }

}
