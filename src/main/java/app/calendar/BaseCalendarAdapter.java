/*
 * Holds one month's grid cells, built once in the constructor, and serves them to a grid view by
 * position; subclasses supply the cell views. The theme id is read from calendarData and handed
 * out through getThemeResId.
 */
package app.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * The cells of one month of a BaseDatePickerDialog: whole weeks from Sunday, six rows. month is
 * one-based. extraData carries the dialog's calendar data (the date decorations) when none is given.
 */
public abstract class BaseCalendarAdapter extends BaseAdapter {

    protected final Context context;
    protected final Resources resources;
    protected final int month;
    protected final int year;
    protected final ArrayList dates;
    protected final Map calendarData;
    protected final Map extraData;
    private final int themeResId;

    public BaseCalendarAdapter(Context context, int month, int year, Map calendarData, Map extraData) {
        this.context = context;
        this.resources = context.getResources();
        this.month = month;
        this.year = year;
        this.calendarData = calendarData;
        this.extraData = extraData != null ? extraData : calendarData;
        Object theme = calendarData == null ? null : calendarData.get("themeResId");
        // A null map, a missing key or a non-Integer value gives 0.
        this.themeResId = theme instanceof Integer ? (Integer) theme : 0;
        // Sunday start with padding: February 2015 begins on a Sunday and ends on a Saturday,
        // giving 28 cells or four weeks, so 14 more are added for 42.
        this.dates = CalendarDateUtils.getMonthDays(month, year, Calendar.SUNDAY, true);
    }

    public int getThemeResId() {
        return themeResId;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
