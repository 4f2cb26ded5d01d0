/*
 * Shows an AlertDialog with a title, a positive button, optional negative and neutral buttons, and
 * either a plain or a styled message. A button whose label equals the platform's untitled string
 * is left out, and a null message field selects the styled-text path. After show(),
 * attachDismissListeners replaces each button's click handler, so a press clears the dismiss
 * listener, reports to the listener, then closes the dialog.
 */
package app.dialog5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.ui.base.EmployeeBase;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;

public class MessageDialog extends BaseDialog
{
  /**
   * Extra callback used only by the neutral button; the dialog closes whatever onNeutral returns.
   */
  public interface NeutralListener extends BaseDialog.BaseDialogListener
  {
    boolean onNeutral();
  }

  private String neutralText;
  /**
   * Set only by the String constructor; when it is non-null, createDialog uses the plain-text path
   * and never reads spannedMessage.
   */
  private String message;
  private Spanned spannedMessage;

  /**
   * Plain-text form: the neutral and negative labels are forced to the untitled marker, so only
   * the positive button appears.
   */
  public MessageDialog(Context context, Employee employee, String title, String positiveText, String message,
      BaseDialogListener listener, boolean hideNegative, boolean showModifyOptions)
  {
    super(context, employee, title, positiveText, message, listener, hideNegative, showModifyOptions);
    this.listener = listener;
    this.message = message;
    neutralText = context.getString(android.R.string.untitled);
    negativeText = context.getString(android.R.string.untitled);
  }

  /**
   * Styled-text form with the same single-button setup; super receives the message as a plain
   * string, while the Spanned value is what gets displayed.
   */
  public MessageDialog(Context context, Employee employee, String title, String positiveText, Spanned message,
      BaseDialogListener listener, boolean hideNegative, boolean showModifyOptions)
  {
    super(context, employee, title, positiveText, message.toString(), listener, hideNegative, showModifyOptions);
    this.listener = listener;
    spannedMessage = message;
    neutralText = context.getString(android.R.string.untitled);
    negativeText = context.getString(android.R.string.untitled);
  }

  /**
   * Full form: a null neutral or negative label falls back to the untitled marker, which leaves
   * that button out. Only this constructor can produce a neutral button, and its NeutralListener
   * is what the neutral click handler casts to.
   */
  public MessageDialog(Context context, Employee employee, String title, String positiveText, Spanned message,
      NeutralListener listener, String defaultMessageModifications, String neutralText, String negativeText,
      boolean hideNegative, boolean showModifyOptions)
  {
    super(context, employee, title, positiveText, message.toString(), listener, defaultMessageModifications, negativeText,
      hideNegative, showModifyOptions);
    this.neutralText = neutralText == null ? context.getString(android.R.string.untitled) : neutralText;
    this.negativeText = negativeText == null ? context.getString(android.R.string.untitled) : negativeText;
    this.listener = listener;
    spannedMessage = message;
  }

  @Override
  public AlertDialog createDialog()
  {
    AlertDialog ad;
    Resources res = context.getResources();

    AlertDialog.Builder adb = new AlertDialog.Builder(context).setTitle(title);
    // The null handler is replaced after show(), because the button views exist only once the
    // dialog is shown; a handler set directly on a view also stops the automatic close.
    adb.setPositiveButton(positiveText, null);

    // Example: negativeText "Cancel" with hideNegative false adds the button, while the untitled
    // marker or hideNegative true leaves it out.
    if ((negativeText != null) && (!negativeText.equals(context.getString(android.R.string.untitled))) && !hideNegative)
      adb.setNegativeButton(negativeText, null);

    if ((neutralText != null) && (!neutralText.equals(context.getString(android.R.string.untitled))))
    {
      adb.setNeutralButton(neutralText, null);
    }

    // a plain message goes straight into the dialog; a spanned one gets its own padded view
    if (message != null)
    {
      adb.setMessage(message);
      ad = adb.create();
      ad.setCancelable(cancelable);
      ad.show();

      attachDismissListeners(ad);

      return ad;
    }

    ad = adb.create();

    // The styled message goes into its own TextView with 20-pixel inner padding, and setView adds
    // outer spacing from the dialog_padding dimensions, truncated to whole pixels.
    TextView messageView = new TextView(context);
    messageView.setText(spannedMessage);

    messageView.setPadding(20, 20, 20, 20);
    ad.setView(
      messageView,
      (int)res.getDimension(R.dimen.dialog_padding_left),
      (int)res.getDimension(R.dimen.dialog_padding_top),
      (int)res.getDimension(R.dimen.dialog_padding_right),
      (int)res.getDimension(R.dimen.dialog_padding_bottom));

    ad.setCancelable(cancelable);
    ad.show();

    attachDismissListeners(ad);

    return ad;
  }

  /**
   * Must run after show() so the button views can be fetched; each handler it sets reports to the
   * listener and then dismisses the dialog itself.
   */
  private void attachDismissListeners(AlertDialog ad)
  {
    // negative button reports a dismissal; it is hidden when hideNegative is set
    View v = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
    if (v != null)
    {
      if (hideNegative) {
        v.setVisibility(View.GONE);
      }
      v.setOnClickListener(new ShownDismissListener(ad,ad));
    }

    v = ad.getButton(AlertDialog.BUTTON_NEUTRAL);
    if (v != null) {
      v.setOnClickListener(new NeutralClickListener(ad,ad));
    }

    // override dismiss for positive button
    v = ad.getButton(AlertDialog.BUTTON_POSITIVE);
    if (v != null) {
      v.setOnClickListener(new ShownActionListener(ad,ad));
    }
  }

  class NeutralClickListener extends EmployeeBase.DialogClickListener {
    final AlertDialog aD;
    NeutralClickListener(Dialog dialog, AlertDialog aD) {
      super(dialog);
      this.aD = aD;
    }
    @Override public void onClick(View v) {
      // Clearing the dismiss listener first keeps this explicit close from also firing a dismiss
      // callback set on the dialog.
      aD.setOnDismissListener(null);
      ((NeutralListener)listener).onNeutral();
      aD.dismiss();
    }
  }
  /**
   * Negative press: calls onCancel with the text_shown string, then closes the dialog.
   */
  class ShownDismissListener extends EmployeeBase.DialogClickListener {
    final AlertDialog aD;
    ShownDismissListener(Dialog dialog, AlertDialog aD) {
      super(dialog);
      this.aD = aD;
    }
    @Override public void onClick(View v) {
      aD.setOnDismissListener(null);
      listener.onCancel(context.getString(R.string.text_shown));
      aD.dismiss();
    }
  }

  /**
   * Positive press: calls onSubmit with the text_shown string, then closes the dialog.
   */
  class ShownActionListener extends EmployeeBase.DialogClickListener {
    final AlertDialog aD;
    ShownActionListener(Dialog dialog, AlertDialog aD) {
      super(dialog);
      this.aD = aD;
    }
    @Override public void onClick(View v) {
      aD.setOnDismissListener(null);
      listener.onSubmit(context.getString(R.string.text_shown));
      aD.dismiss();
    }
  }
}
