package app.calendar;

import android.view.View;

import java.util.Date;

/**
 * Told which date the user picked in a BaseDatePickerDialog.
 */
public interface DateSelectListener {
    void onDateSelected(Date date, View view);
}
