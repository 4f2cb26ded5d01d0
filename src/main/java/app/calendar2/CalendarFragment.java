/*
 * Date-picker dialog that plugs in a CalendarAdapter for each month and restyles the month
 * navigation buttons. It passes its own fragment arguments to every adapter, so a caller's
 * "statues" and "asset_id" entries filter the job counts shown.
 */
package app.calendar2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.calendar.BaseCalendarAdapter;
import app.calendar.BaseDatePickerDialog;

import com.garreno.teltalio.R;

public class CalendarFragment extends BaseDatePickerDialog {
    private Bundle args;

    @Override
    public BaseCalendarAdapter createAdapter(int month, int year) {
        // If getArguments returns null, the adapter uses its default filters.
        CalendarAdapter adapter = new CalendarAdapter(getActivity(), month, year, getCalendarData(), this.getArguments());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        args = getArguments();
        Drawable rightArrow = getResources().getDrawable(R.drawable.custom_calendar_next_arrow);
        Drawable leftArrow = getResources().getDrawable(R.drawable.custom_calendar_prev_arrow);
        Button prevBtn = getPrevButton();
        // Clearing the button background leaves only the arrow drawable. It sits left of the
        // previous button's text and right of the next button's text.
        prevBtn.setBackgroundDrawable(null);
        prevBtn.setCompoundDrawablesWithIntrinsicBounds(leftArrow, null, null, null);
        Button nextBtn = getNextButton();
        nextBtn.setBackgroundDrawable(null);
        nextBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
    }
}
