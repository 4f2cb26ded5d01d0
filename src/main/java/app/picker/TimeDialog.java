/*
 * Presents a time picker and reports the chosen hour and minute to the BaseDialog listener through
 * onSubmit, as a colon-separated 24-hour string, or through onCancel with an empty string. The
 * short constructor leaves customTime false and createDialog builds the platform TimePickerDialog.
 * The long one sets it true, and createDialog hands off to showCustomTimeDialog, which uses the
 * DateTimePicker layout with the date part hidden. Both paths take the starting hour and minute
 * from the stored calendar when createDialog runs.
 */
package app.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TimePicker;

import app.dialog5.BaseDialog;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.DateTimePicker;

import java.util.Calendar;

/**
 * Dialog to pick time
 */
public class TimeDialog extends BaseDialog {

    /**
     * The long constructor keeps the caller's Calendar reference, so changes made to it before
     * createDialog runs change the starting time.
     */
    private final Calendar calendar;
    private final boolean customTime;

    public TimeDialog(Context context, Employee currentEmployee, String title, String positiveButtonText, String negativeButtonText, BaseDialogListener baseDialogListener) {
        super(context, currentEmployee, title, positiveButtonText, negativeButtonText, baseDialogListener, true, false);
        this.calendar = Calendar.getInstance();
        this.customTime = false;
    }

    public TimeDialog(Context context, Employee currentEmployee, String title, String positiveButtonText, String negativeButtonText, Calendar calendar, BaseDialogListener baseDialogListener, String customPosButton, String customNegButton, boolean cancelable, boolean hideCancel) {
        super(context, currentEmployee, title, positiveButtonText, negativeButtonText, baseDialogListener, cancelable, hideCancel);
        this.calendar = calendar;
        this.positiveText = customPosButton != null ? customPosButton : context.getString(android.R.string.ok);
        this.negativeText = customNegButton != null ? customNegButton : context.getString(android.R.string.cancel);
        this.cancelable = cancelable;
        this.hideNegative = hideCancel;
        this.customTime = true;
    }

    private void clearOnDismiss(DialogInterface dialogInterface) {
        listener.onCancel("");
    }

    /**
     * Each button handler removes the dismiss listener before closing, so each choice reaches the
     * listener through only one callback.
     */
    private Dialog showCustomTimeDialog(int hour, int minute) {
        Dialog dialog = new Dialog(context);

        ScrollView userView = (ScrollView) dialog.getLayoutInflater().inflate(R.layout.date_time_dialog, null);
        final DateTimePicker dateTimePicker = (DateTimePicker) userView.findViewById(R.id.DateTimePicker);

        Button confirmButton = userView.findViewById(R.id.SetDateTime);
        confirmButton.setText(positiveText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setOnDismissListener(null);
                dateTimePicker.clearFocus();
                // Only HOUR_OF_DAY and MINUTE are read; the date the picker holds is ignored.
                Calendar calendar = dateTimePicker.getDateTime();
                int dateTimePickerHour = calendar.get(Calendar.HOUR_OF_DAY);
                int dateTimePickerMinute = calendar.get(Calendar.MINUTE);
                String time = new DateTimeFormatter().formatTime(dateTimePickerHour,dateTimePickerMinute);
                listener.onSubmit(time);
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
                // Cleared before cancel() so the dismissal it causes does not report onCancel
                // again.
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

        dateTimePicker.updateTime(hour, minute);
        // The date part is hidden and never seeded, since only updateTime is called.
        dateTimePicker.setDatePickerVisible(false);
        // Reports onCancel for dismissals that bypass the buttons, such as a back press when
        // cancelable.
        dialog.setOnDismissListener(this::clearOnDismiss);
        if (title != null && !title.equals("")) {
            dateTimePicker.setTitle(title);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog createDialog() {
        // Read at dialog creation, not at construction; for the short constructor the calendar
        // still holds the moment the TimeDialog was built.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (!customTime) {
            TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                    String time = new DateTimeFormatter().formatTime(selectedHour, selectedMinute);
                    listener.onSubmit(time);
                }
            };
            // The final true requests 24-hour mode, which matches the 0 to 23 hours that
            // formatTime receives.
            TimePickerDialog dialog = new TimePickerDialog(context, timePickerListener, hour, minute, true);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, dialog);
            // A cancel listener rather than a dismiss listener, because the platform dialog also
            // dismisses after a time is set and a dismiss listener would follow onSubmit with
            // onCancel.
            dialog.setOnCancelListener(this::clearOnDismiss);
            dialog.show();
            return dialog;
        } else {
            return showCustomTimeDialog(hour, minute);
        }
    }
}
