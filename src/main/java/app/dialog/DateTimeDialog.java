/*
 * Edits a job field's date, time or date-time value with Android pickers. On OK, it writes the
 * formatted text back through JobFieldSync and notifies observers of the job field content URI.
 * One Calendar holds the working value: it starts from the parsed argument string or the current
 * time, and the change listeners copy each picker change into it. The action argument picks which
 * pickers are shown and which text format is written. The field is set directly on the instance,
 * not in the arguments, so a dialog recreated by the framework has none and OK only closes it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import app.api.JobFieldSync;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;
import app.jobs.contract.JobFieldContract;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.widgets.form.DateTimeViewGroup;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * DateTimeDialog class
 */

public class DateTimeDialog extends androidx.fragment.app.DialogFragment
        implements
        TimePicker.OnTimeChangedListener,
        DatePicker.OnDateChangedListener
{
    /**
     * Held in memory only. A null field makes OK close without saving.
     */
    private JobField field;

    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * The working value. setCalendarValue replaces it whole, and the picker listeners edit it
     * field by field.
     */
    private Calendar calendar;

    private String action;

    /**
     * Maps the action to a format. Date and datepicker give year-month-day, and time gives
     * hour:minute on a 24-hour clock (hour 14, minute 7 gives 14:07). Datetime, or any other
     * action, gives the date plus hour:minute:second. Seconds never come from a picker, so they
     * are whatever the starting value held. The UK locale keeps the digits and layout from
     * following the device's language.
     */
    private String formatValue()
    {
        int f = -1;
        switch (action) {
            case "date":        f = 1; break;
            case "time":        f = 2; break;
            case "datetime":    f = 3; break;
            case "datepicker":  f = 0; break;
        }

        switch (f) {
            case 1:
            case 0:
                SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                // Formatting through the working calendar makes the output use that calendar's
                // time zone.
                sdf_date.setCalendar(calendar);
                return sdf_date.format(calendar.getTime());

            case 2:
                SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm", Locale.UK);
                sdf_time.setCalendar(calendar);
                return sdf_time.format(calendar.getTime());
        }

        SimpleDateFormat sdf_datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        sdf_datetime.setCalendar(calendar);
        return sdf_datetime.format(calendar.getTime());
    }

    /**
     * The action should be date, time, datetime or datepicker. A missing action defaults to
     * datetime in onCreateDialog.
     */
    public static DateTimeDialog newInstance(JobField f, String title, String action, String date_time_str) {
        DateTimeDialog dialog = new DateTimeDialog();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("date_time_string", date_time_str);
        args.putString("action", action);
        dialog.setArguments(args);
        dialog.setField(f);

        return dialog;
    }

    /**
     * Refreshes the field before writing so the value is entered on its current stored state. A
     * refresh failure is printed and the write still goes ahead. An expired session logs the user
     * out, the value is not entered, and no change notification is sent.
     */
    private void saveValue(JobField f, String value)
    {
        try {
            // Nothing is saved once the dialog is detached or when there is no field.
            if (getContext() == null || f == null) { return; }
            Employee employee = AppPreferences.getEmployee(getContext());
            try { f.refresh(); } catch (SQLException e) { e.printStackTrace(); }
            JobFieldSync.enterActionValue(getContext(), f, employee, value);

            getContext().getContentResolver().notifyChange(JobFieldContract.CONTENT_URI, null);
        }
        catch (SessionExpiredException ex) { ExceptionHandler.handleException(getContext(), ex); }
    }

    /**
     * Replaces the working calendar and moves both pickers to it. DatePicker and Calendar both
     * count months from zero, so the month passes straight through. Moving the pickers can fire
     * their change listeners, which only write the same values back into the new calendar.
     */
    private void setCalendarValue(Calendar c)
    {
        calendar = c;

        // set to actual date values
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.updateDate(year, month, day);

        // set to actual time values
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    /**
     * Unknown actions, including the empty one used when there are no arguments, leave both
     * pickers as they were.
     */
    public void updateVisibility(String action)
    {
        switch (action) {
            case "datetime": datePicker.setVisibility(View.VISIBLE); timePicker.setVisibility(View.VISIBLE); break;
            case "date":
            case "datepicker": datePicker.setVisibility(View.VISIBLE); timePicker.setVisibility(View.GONE); break;
            case "time": datePicker.setVisibility(View.GONE); timePicker.setVisibility(View.VISIBLE); break;
        }
    }

    public void setField(JobField field) {
        this.field = field;
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle saved) {

        Context c = getContext();
        Bundle bundle = getArguments();
        String title = "";
        String date_time_str = "";
        // Reset so that an earlier value doesn't carry over when there are no arguments.
        // formatValue then falls back to the date-time format.
        action = "";
        if (bundle != null) {
            title = bundle.getString("title");
            date_time_str = bundle.getString("date_time_string", "");
            action = bundle.getString("action", "datetime");
        }

        DateTimeViewGroup view = new DateTimeViewGroup(c);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));

        View scrollView = view.findViewById(R.id.scrollview);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(title);

        // The current time seeds datePicker.init, which also registers this fragment as its change
        // listener. setCalendarValue below then swaps in the real starting value.
        calendar = Calendar.getInstance();

        datePicker = view.getDatePicker();
        datePicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                this
        );

        timePicker = view.getTimePicker();
        timePicker.setOnTimeChangedListener(this);

        // The view group's own reset and save buttons are hidden, and the dialog's buttons take
        // their place.
        view.getResetButton().setVisibility(View.GONE);

        view.getSaveButton().setVisibility(View.GONE);

        // Set date and time pickers to the given date/time values
        Calendar date_time_val;
        if (date_time_str != null && !date_time_str.equals("")) {
            // A non-empty string is parsed into the starting value. A missing or empty string uses
            // the current time.
            date_time_val = DateTimeUtils.parseCalendar(date_time_str);
        } else {
            date_time_val = Calendar.getInstance();
        }

        setCalendarValue(date_time_val);
        updateVisibility(action);

        dialogBuilder.setView(view);

        dialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (field != null) { saveValue(field, formatValue()); }
                        dialog.dismiss();
                    }
                }
        );

        // Declared here so the button exists. Its real handler is attached in onResume, once the
        // dialog's buttons have been created.
        dialogBuilder.setNeutralButton(R.string.reset,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );

        dialogBuilder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }
        );

        return dialogBuilder.create();
    }

    /**
     * The month is zero-based here, as in Calendar, so it is stored unchanged.
     */
    @Override public void onDateChanged(DatePicker picker, int year, int month, int day_of_month)
    {
        // set date (yy-mm-dd)
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day_of_month);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The neutral button resets the pickers without closing the dialog
        ((AlertDialog) getDialog())
                .getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar cal = Calendar.getInstance();
                        setCalendarValue(cal);
                        updateVisibility(action);
                    }
                });
    }

    @Override public void onTimeChanged(TimePicker picker, int hour_of_day, int minute)
    {
        // set time (hh-mm)
        calendar.set(Calendar.HOUR_OF_DAY, hour_of_day);
        calendar.set(Calendar.MINUTE, minute);
    }
}
