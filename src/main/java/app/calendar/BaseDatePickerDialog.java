/*
 * Shows one month at a time as a dialog fragment, with month and year held in fields that onCreate
 * fills from the arguments or from today. onCreateView wires the header, the arrow buttons and the
 * grid, then showMonth sets the title and installs a new adapter from createAdapter. The arrows
 * change the month through moveMonth and redraw. Date decorations are kept in a map keyed by day,
 * which getCalendarData hands to the adapters, and a tapped cell's DateTime is turned back into a
 * Date for the listener.
 */
package app.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garreno.teltalio.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import hirondelle.date4j.DateTime;

/**
 * A month calendar shown as a dialog: the month title, previous and next buttons, the weekday names
 * and the grid of dates that createAdapter builds. Tapping a date reports it to the
 * DateSelectListener. The "month" (one-based) and "year" arguments choose the first month shown,
 * "dialogTitle" the dialog's title.
 */
public abstract class BaseDatePickerDialog extends DialogFragment {

    protected int month;
    protected int year;
    private Button prevButton;
    private Button nextButton;
    private TextView monthTitle;
    private GridView dateGrid;
    private DateSelectListener dateSelectListener;
    /**
     * Keys come from fromDate, which drops the time of day, so two Dates on one day share an entry
     * and the later drawable wins.
     */
    private final HashMap<DateTime, Drawable> backgroundForDateTimeMap = new HashMap<>();

    /**
     * Called again on each month change, so every shown month gets a fresh adapter.
     */
    public abstract BaseCalendarAdapter createAdapter(int month, int year);

    /** An inflater that inflates with the given theme; 0 keeps the inflater's own. */
    public static LayoutInflater wrapInflater(Context context, LayoutInflater inflater, int themeResId) {
        if (themeResId == 0) {
            return inflater;
        }
        // A clone is returned, so the passed inflater keeps its own context.
        return inflater.cloneInContext(new ContextThemeWrapper(context, themeResId));
    }

    /** The data each month's adapter gets: the date decorations. */
    public HashMap<String, Object> getCalendarData() {
        HashMap<String, Object> data = new HashMap<>();
        // The map itself goes in, not a copy, so decorations added later are seen through it.
        data.put("_backgroundForDateTimeMap", backgroundForDateTimeMap);
        return data;
    }

    public Button getPrevButton() {
        return prevButton;
    }

    public Button getNextButton() {
        return nextButton;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    /** Shows the date's cell on the drawable (a colour). */
    public void setDateDecoration(Drawable drawable, Date date) {
        // A null date is ignored; a null drawable is stored as given.
        if (date != null) {
            backgroundForDateTimeMap.put(CalendarDateUtils.fromDate(date), drawable);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments();
        // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3. Month and year each
        // fall back to today when their own key is missing.
        month = args != null ? args.getInt("month", now.get(Calendar.MONTH) + 1) : now.get(Calendar.MONTH) + 1;
        year = args != null ? args.getInt("year", now.get(Calendar.YEAR)) : now.get(Calendar.YEAR);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        String title = args == null ? null : args.getString("dialogTitle");
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        monthTitle = view.findViewById(R.id.calendar_month_year_textview);
        prevButton = view.findViewById(R.id.calendar_left_arrow);
        nextButton = view.findViewById(R.id.calendar_right_arrow);
        GridView weekdayGrid = view.findViewById(R.id.weekday_gridview);
        dateGrid = view.findViewById(R.id.calendar_gridview);

        List<String> weekdays = new ArrayList<>();
        // The array is indexed by the Calendar day constants, with index 0 unused, so SUNDAY
        // through SATURDAY gives a Sunday-first header that matches the adapter's grid.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            weekdays.add(names[day]);
        }
        weekdayGrid.setAdapter(new WeekdayAdapter(requireContext(), android.R.layout.simple_list_item_1, weekdays, 0));

        prevButton.setOnClickListener(v -> moveMonth(-1));
        nextButton.setOnClickListener(v -> moveMonth(1));
        // Cells of neighbouring months can be tapped too, and they report their own dates.
        dateGrid.setOnItemClickListener((parent, cell, position, id) -> {
            if (dateSelectListener != null) {
                DateTime date = (DateTime) parent.getItemAtPosition(position);
                dateSelectListener.onDateSelected(CalendarDateUtils.toDate(date), cell);
            }
        });
        // Needs monthTitle and dateGrid, so it must come after the lookups above.
        showMonth();
        return view;
    }

    /**
     * Wraps the year: December plus one gives January of the next year, and January minus one
     * gives December of the previous year.
     */
    private void moveMonth(int delta) {
        month += delta;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        showMonth();
    }

    private void showMonth() {
        Calendar shown = Calendar.getInstance();
        shown.set(year, month - 1, 1);
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shown.getTime()));
        dateGrid.setAdapter(createAdapter(month, year));
    }
}
