/*
 * Combines a DatePicker and a TimePicker from an inflated layout into one date-and-time value held
 * in a Calendar. The change listeners write each picker edit into that Calendar, and getDateTime
 * rebuilds it from the pickers' current values. getDateTimeMillis reads it as last written by
 * either path. Visibility setters can hide either picker, and setTitle shows an optional heading.
 */
package com.garreno.teltalio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garreno.teltalio.R;

import java.util.Calendar;

public class DateTimePicker extends RelativeLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * Shared by the listeners and getDateTime. getDateTime returns this same instance, so a caller
     * that changes it also changes what getDateTimeMillis reports. Calendar.set with five fields
     * leaves seconds and milliseconds as they were when getInstance ran.
     */
    private Calendar dateTime;

    private TextView heading;
    private View divider;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Passing true attaches the inflated layout as a child of this view, and the lookups below
        // search inside it.
        View view = inflater.inflate(R.layout.datetimepicker, this, true);

        dateTime = Calendar.getInstance();

        LinearLayout datetimelayout = (LinearLayout) view.findViewById(R.id.datetimelayout);

        datePicker = (DatePicker) datetimelayout.findViewById(R.id.datePicker1);

        // Starts the date picker on the creation date and registers this view as its listener.
        // Months are zero-based in both Calendar and DatePicker.
        datePicker.init(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH), this);

        timePicker = (TimePicker) datetimelayout.findViewById(R.id.timePicker1);

        timePicker.setOnTimeChangedListener(this);

        heading = (TextView) datetimelayout.findViewById(R.id.heading);
        divider = datetimelayout.findViewById(R.id.divider);
    }

    /**
     * Only the pickers are moved here. The next getDateTime call reads the new values back from
     * them.
     */
    public void resetToNow() {
        Calendar now = Calendar.getInstance();

        updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException. GONE removes the picker
     * from the layout instead of leaving a blank space.
     */
    public void setDatePickerVisible(Boolean visible) {
        if (visible) {
            datePicker.setVisibility(View.VISIBLE);
        }
        else {
            datePicker.setVisibility(View.GONE);
        }
    }

    public void setTimePickerVisible(Boolean visible) {
        if (visible) {
            timePicker.setVisibility(View.VISIBLE);
        }
        else {
            timePicker.setVisibility(View.GONE);
        }
    }


    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public void updateTime(int hour, int minute) {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    public Calendar getDateTime() {
        // Reads the pickers directly instead of the listener-updated fields, so the result matches
        // what the pickers show at the moment of the call.
        dateTime.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());

        return dateTime;
    }

    /**
     * Reads the Calendar without consulting the pickers, so it reflects the last listener update
     * or getDateTime call.
     */
    public long getDateTimeMillis() {
        return dateTime.getTimeInMillis();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Keeps the stored hour and minute and replaces only the date fields. onTimeChanged below
        // does the reverse.
        dateTime.set(year, monthOfYear, dayOfMonth, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE));
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        dateTime.set(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
    }

    public void setIs24HourView(boolean is24Hours) {
        timePicker.setIs24HourView(is24Hours);
    }

    /**
     * The heading and its divider are made visible together each time a title is set.
     */
    public void setTitle(String title) {
        heading.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        heading.setText(title);
    }

}
