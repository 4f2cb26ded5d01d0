/*
 * Presents a date-only picker and reports the choice to the BaseDialog listener through onSubmit,
 * as year, month and day joined by hyphens, or through onCancel with an empty string. The short
 * constructor leaves customDate false, so createDialog builds the platform DatePickerDialog; the
 * long one sets it true and createDialog uses the DateTimePicker layout instead. Both paths seed
 * the picker from the year, month and day fields and format the result with
 * DateTimeFormatter.formatDate. createDialog both builds and shows the dialog before returning it.
 */
package app.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;

import app.dialog5.BaseDialog;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.DateTimePicker;

import java.util.Calendar;

/**
 * Shows a date picker for a form field and reports through listener: onValueSet
 * with year, month and day joined by hyphens, or onCancelled("").
 */
public class DateDialog extends BaseDialog {

    /**
     * Read when the instance is built, so the fields below default to that moment; field
     * initializers run in textual order, which is why this must come before the fields that read
     * it.
     */
    final Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR); //current year
    /**
     * Kept zero-based as Calendar returns it, the form DatePickerDialog expects; one is added only
     * when the chosen date is formatted.
     */
    int month = calendar.get(Calendar.MONTH);  //current month
    int day = calendar.get(Calendar.DAY_OF_MONTH);  //current day
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);

    //Flag to indicate if the custom DateTimePicker dialog is used instead of the platform date picker
    private boolean customDate = false;

    public DateDialog(Context context, Employee currentEmployee, String title, String positiveButtonText, String negativeButtonText, BaseDialogListener baseDialogListener) {
        super(context, currentEmployee, title, positiveButtonText, negativeButtonText, baseDialogListener, true, false);
    }

    /**
     * Always uses the custom DateTimePicker layout. Null custom button texts fall back to the
     * platform OK and Cancel labels, and these replace positiveText and negativeText.
     * cancelable and hideNegative are set after super, overriding the true and false passed there.
     */
    public DateDialog(Context context, Employee currentEmployee, String title, String positiveButtonText, String negativeButtonText, Calendar calendar, BaseDialogListener baseDialogListener, String customPosButtonText, String customNegButtonText, boolean cancelable, boolean hideCancel) {
        super(context, currentEmployee, title, positiveButtonText, negativeButtonText, baseDialogListener,true, false);
        // The parameter calendar shadows the field, so the supplied date replaces the
        // construction-time defaults.
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.title = title;
        this.positiveText = customPosButtonText != null ? customPosButtonText : context.getString(android.R.string.ok);
        this.negativeText = customNegButtonText != null ? customNegButtonText : context.getString(android.R.string.cancel);
        this.cancelable = cancelable;
        this.hideNegative = hideCancel;
        this.customDate = true;
    }

    /**
     * Dismiss listener for the custom dialog: it only fires for dismissals that bypass the two
     * buttons, such as a back press when cancelable, and reports them as a cancel.
     */
    private void clearOnDismissCustom(DialogInterface dialogInterface) {
        listener.onCancel("");
    }

    /**
     * Installed as a cancel listener rather than a dismiss listener because the platform dialog
     * also dismisses after a date is set, which would otherwise follow onSubmit with onCancel.
     */
    private void clearOnDismissDefault(DialogInterface dialogInterface) {
        listener.onCancel("");
    }

    @Override
    public Dialog createDialog() {
        if (!customDate) {
            DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                // called when the user sets a date
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    // DatePicker months are zero-based, so one is added before formatting; month 0
                    // is formatted as 1.
                    String date = new DateTimeFormatter().formatDate(selectedYear, (selectedMonth + 1), selectedDay);
                    listener.onSubmit(date);
                }
            };
            DatePickerDialog dialog = new DatePickerDialog(context, datePickerListener, year, month, day);
            // Passing the dialog as its own click handler keeps DatePickerDialog's built-in button
            // behaviour and only replaces the labels.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, dialog);
            dialog.setOnCancelListener(this::clearOnDismissDefault);
            dialog.show();
            return dialog;
        } else {
            //DateTimePicker
            Dialog dialog = new Dialog(context);

            ScrollView userView = (ScrollView) dialog.getLayoutInflater().inflate(R.layout.date_time_dialog, null);
            final DateTimePicker dateTimePicker = (DateTimePicker) userView.findViewById(R.id.DateTimePicker);
            Button dialogButton = userView.findViewById(R.id.SetDateTime);
            dialogButton.setText(positiveText);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed first so the dismiss below does not also run clearOnDismissCustom; a
                    // confirmed date yields onSubmit alone.
                    dialog.setOnDismissListener(null);
                    dateTimePicker.clearFocus();
                    Calendar calendar = dateTimePicker.getDateTime();
                    int dateTimePickerYear = calendar.get(Calendar.YEAR);
                    int dateTimePickerMonth = calendar.get(Calendar.MONTH);
                    int dateTimePickerDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // The time the picker holds is dropped; only year, month plus one and day
                    // reach the formatter.
                    String date = new DateTimeFormatter().formatDate(dateTimePickerYear, dateTimePickerMonth + 1, dateTimePickerDay);
                    listener.onSubmit(date);
                    dialog.dismiss();
                }
            });

            Button cancelButton = userView.findViewById(R.id.CancelDialog);
            if (hideNegative) {
                cancelButton.setVisibility(android.view.View.GONE);
            }
            cancelButton.setText(negativeText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before cancel() so the dismissal that cancel causes does not report
                    // onCancel a second time.
                    dialog.setOnDismissListener(null);
                    listener.onCancel("");
                    dialog.cancel();
                }
            });

            Button resetButton = userView.findViewById(R.id.ResetDateTime);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateTimePicker.resetToNow();
                }
            });

            dateTimePicker.setIs24HourView(true);

            dialog.setContentView(userView);

            // This path is only reached through the long constructor, so the picker starts at the
            // supplied calendar's date.
            dateTimePicker.updateDate(year, month, day);
            dateTimePicker.setDatePickerVisible(true);
            dateTimePicker.setTimePickerVisible(false);

            // Set after the buttons are wired; their handlers clear it before closing, so it fires
            // only for other dismissals.
            dialog.setOnDismissListener(this::clearOnDismissCustom);
            dialog.setContentView(userView);

            if (title != null && !title.equals("")) {
                dateTimePicker.setTitle(title);
            }
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
