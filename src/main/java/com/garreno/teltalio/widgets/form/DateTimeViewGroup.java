/*
 * Inflates the date and time action layout into this RelativeLayout and hands out its date picker,
 * time picker and two buttons through getters. All listeners and values are left to the caller.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.garreno.teltalio.R;

public class DateTimeViewGroup extends RelativeLayout {

    private Button resetButton;
    private Button saveButton;
    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * Field initializers run after super() returns and before the constructor body, so initViews
     * sees this id already set.
     */
    private int layoutResId = R.layout.action_date_time;

    public DateTimeViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public DateTimeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public DateTimeViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        // With this group as root, inflate attaches the layout and returns this group, so the
        // lookups below search its children. An id missing from the layout leaves that field null.
        View view = View.inflate(getContext(), layoutResId, this);

        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);

        resetButton = (Button) view.findViewById(R.id.resetButton);
        saveButton = (Button) view.findViewById(R.id.saveButton);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public int getLayoutResource() {
        return layoutResId;
    }

    public Button getResetButton() {
        return resetButton;
    }

    public Button getSaveButton() {
        return saveButton;
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }
}
