/*
 * Presents the DateTimePicker layout for a date and a time and reports the choice to the
 * BaseDialog listener through onSubmit, as the date, a space and hour:minute, or through onCancel
 * with an empty string. Every constructor leads to the same custom dialog; they differ only in
 * where the starting moment and the button labels come from. createDialog wires the confirm,
 * cancel and reset buttons, seeds the picker from the stored fields, installs a dismiss listener
 * that reports cancellation, and shows the dialog before returning it.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;

import app.dialog5.BaseDialog;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.DateTimePicker;

import java.util.Calendar;

/**
 * Dialog to pick date time
 */
public class DateTimeDialog extends BaseDialog {

    /**
     * Read once at construction; the fields below default to that moment and are overwritten only
     * by the constructors that take a calendar.
     */
    final Calendar calendar = Calendar.getInstance();
    private int year = calendar.get(Calendar.YEAR); //current year
    private int month = calendar.get(Calendar.MONTH);  //current month
    private int day = calendar.get(Calendar.DAY_OF_MONTH);  //current day
    private int hour = calendar.get(Calendar.HOUR_OF_DAY);
    private int minute = calendar.get(Calendar.MINUTE);
    /**
     * Kept apart from the inherited title and set on the picker only when non-null and non-empty.
     */
    private String pickerTitle = "";

    public DateTimeDialog(Context context, Employee currentEmployee, String title, String positiveButtonText, String negativeButtonText, BaseDialogListener baseDialogListener) {
        super(context, currentEmployee, title, positiveButtonText, negativeButtonText, baseDialogListener, true, false);
        this.pickerTitle = title;
    }

    public DateTimeDialog(Context context, Employee currentEmployee, String title, String positiveButtonText, String negativeButtonText, Calendar calendar, BaseDialogListener baseDialogListener) {
        // Supplies the platform OK and Cancel labels, a cancelable dialog and a visible cancel
        // button.
        this(context, currentEmployee, title, positiveButtonText, negativeButtonText, calendar, baseDialogListener, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), true, false);
    }

    public DateTimeDialog(Context context, Employee currentEmployee, String title, String positiveButtonText, String negativeButtonText, Calendar calendar, BaseDialogListener baseDialogListener, String customPosButtonText, String customNegButtonText, boolean cancelable, boolean hideCancel) {
        super(context, currentEmployee, title, positiveButtonText, negativeButtonText, baseDialogListener, cancelable, hideCancel);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.pickerTitle = title;
        this.positiveText = customPosButtonText != null ? customPosButtonText : context.getString(android.R.string.ok);
        this.negativeText = customNegButtonText != null ? customNegButtonText : context.getString(android.R.string.cancel);
        // Assigned again after super received the same values, so these fields hold them whatever
        // the base constructor does.
        this.cancelable = cancelable;
        this.hideNegative = hideCancel;
    }

    private void clearOnDismiss(DialogInterface dialogInterface) {
        listener.onCancel("");
    }

    @Override
    public Dialog createDialog() {
        //DateTimePicker
        Dialog dialog = new Dialog(context);

        ScrollView userView = (ScrollView) dialog.getLayoutInflater().inflate(R.layout.date_time_dialog, null);
        final DateTimePicker dateTimePicker = (DateTimePicker) userView.findViewById(R.id.DateTimePicker);
        Button dialogButton = userView.findViewById(R.id.SetDateTime);
        dialogButton.setText(positiveText);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the dismiss below does not also run clearOnDismiss; a confirmed
                // value yields onSubmit only.
                dialog.setOnDismissListener(null);

                dateTimePicker.clearFocus();
                Calendar calendar = dateTimePicker.getDateTime();
                int dateTimePickerYear = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based; MONTH 0 reaches the formatter as 1.
                int dateTimePickerMonth = calendar.get(Calendar.MONTH) + 1;
                int dateTimePickerDay = calendar.get(Calendar.DAY_OF_MONTH);
                int dateTimePickerHour = calendar.get(Calendar.HOUR_OF_DAY);
                int dateTimePickerMinute = calendar.get(Calendar.MINUTE);

                // HOUR_OF_DAY is already in the 0 to 23 range that matches the 24-hour view set
                // below.
                String dateTime = new DateTimeFormatter().formatDateTime(dateTimePickerYear,dateTimePickerMonth, dateTimePickerDay, dateTimePickerHour, dateTimePickerMinute);
                listener.onSubmit(dateTime);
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
                // Cleared before cancel() so the resulting dismissal does not send a second
                // onCancel.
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

        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(userView);

        dateTimePicker.updateDate(year, month, day);
        // With the short constructor both date and time start at the moment the dialog object was
        // built.
        dateTimePicker.updateTime(hour, minute);
        // Catches dismissals that bypass the two buttons, such as a back press when cancelable,
        // and reports them as a cancel.
        dialog.setOnDismissListener(this::clearOnDismiss);
        if (pickerTitle != null && !pickerTitle.equals("")) {
            dateTimePicker.setTitle(pickerTitle);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
