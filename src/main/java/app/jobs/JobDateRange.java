/*
 * Turns a period code into a concrete start and end Calendar, rebuilt from the current clock each
 * time resolveRange is called. Codes 2 to 4 cover this Monday-to-Sunday week, this month and this
 * year. Code 1 runs from 23:00 on the previous day to the end of today, and code 5 covers one day
 * read from saved filter preferences. Code 6 returns the pair given to the two-Calendar
 * constructor, and any other code yields null.
 */
package app.jobs;

import android.content.Context;

import com.garreno.teltalio.utils.AppPreferences;

import java.util.Calendar;

public class JobDateRange {

    private int period;
    /**
     * Set only by the two-Calendar constructor and handed back for period 6 without copying, so
     * later changes to these Calendar objects show up in the resolved range.
     */
    private Calendar start;
    private Calendar end;

    /**
     * Plain holder for the resolved bounds; as a non-static inner class each instance also keeps a
     * reference to the JobDateRange that created it.
     */
    class CalendarRange {
        Calendar start;
        Calendar end;

        public CalendarRange(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
        }

        public Calendar getStart() {
            return start;
        }

        public Calendar getEnd() {
            return end;
        }
    }


    public JobDateRange(int period) {
        this.period = period;
    }

    public JobDateRange(Calendar start, Calendar end) {
        // custom range given by the caller
        this.period = 6;
        this.start = start;
        this.end = end;
    }

    /**
     * Every case except 6 builds new Calendars from the current time, so two calls on either side
     * of midnight can give different days. The context is only read by case 5. Ends are set to
     * 23:59:59.999 so an inclusive BETWEEN covers the whole last day.
     */
    public CalendarRange resolveRange(Context context) {
        Calendar calStart = null;
        Calendar calEnd = null;

        switch (period) {
            case 1:
                calStart = Calendar.getInstance();
                // For a call at 10:00 on a Tuesday, this gives a range from Monday 23:00 to
                // Tuesday 23:59:59.999.
                calStart.add(Calendar.DATE, -1);
                calStart.set(Calendar.HOUR_OF_DAY, 23);
                calStart.set(Calendar.MINUTE, 0);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);

                calEnd = Calendar.getInstance();
                calEnd.add(Calendar.DATE, 0);
                calEnd.set(Calendar.HOUR_OF_DAY, 23);
                calEnd.set(Calendar.MINUTE, 59);
                calEnd.set(Calendar.SECOND, 59);
                calEnd.set(Calendar.MILLISECOND, 999);

                return new CalendarRange(calStart, calEnd);
            case 2:
                calStart = Calendar.getInstance();
                // Weeks are taken to start on Monday regardless of the default locale's first day
                // of week, so a Sunday resolves to six days back rather than to the next day.
                calStart.setFirstDayOfWeek(Calendar.MONDAY);
                calStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                calStart.set(Calendar.HOUR_OF_DAY, 0);
                calStart.set(Calendar.MINUTE, 0);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);

                calEnd = Calendar.getInstance();
                calEnd.setFirstDayOfWeek(Calendar.MONDAY);
                calEnd.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                calEnd.set(Calendar.HOUR_OF_DAY, 23);
                calEnd.set(Calendar.MINUTE, 59);
                calEnd.set(Calendar.SECOND, 59);
                calEnd.set(Calendar.MILLISECOND, 999);
                // Adding to DAY_OF_WEEK moves forward by whole days, so the Monday end-of-day
                // becomes Sunday 23:59:59.999. Called on a Wednesday, the range runs from that
                // week's Monday 00:00 through its Sunday.
                calEnd.add(Calendar.DAY_OF_WEEK, 6);

                return new CalendarRange(calStart, calEnd);
            case 3:
                calStart = Calendar.getInstance();
                calStart.set(Calendar.DAY_OF_MONTH, 1);
                // Month and year ranges start at midnight on their first day.
                calStart.set(Calendar.HOUR_OF_DAY, 0);
                calStart.set(Calendar.MINUTE, 0);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);

                calEnd = Calendar.getInstance();
                // getActualMaximum gives the length of the current month, so the end falls on day
                // 30 in a 30-day month and day 31 in a 31-day month.
                calEnd.set(Calendar.DAY_OF_MONTH, calEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                calEnd.set(Calendar.HOUR_OF_DAY, 23);
                calEnd.set(Calendar.MINUTE, 59);
                calEnd.set(Calendar.SECOND, 59);
                calEnd.set(Calendar.MILLISECOND, 999);

                return new CalendarRange(calStart, calEnd);
            case 4:
                calStart = Calendar.getInstance();
                calStart.set(Calendar.DAY_OF_YEAR, 1);
                calStart.set(Calendar.HOUR_OF_DAY, 0);
                calStart.set(Calendar.MINUTE, 0);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);

                calEnd = Calendar.getInstance();
                calEnd.set(Calendar.DAY_OF_YEAR, calEnd.getActualMaximum(Calendar.DAY_OF_YEAR));
                calEnd.set(Calendar.HOUR_OF_DAY, 23);
                calEnd.set(Calendar.MINUTE, 59);
                calEnd.set(Calendar.SECOND, 59);
                calEnd.set(Calendar.MILLISECOND, 999);

                return new CalendarRange(calStart, calEnd);
            case 5:
                int day = AppPreferences.getFilterDay(context);
                int month = AppPreferences.getFilterMonth(context);
                int year = AppPreferences.getFilterYear(context);

                calStart = Calendar.getInstance();
                // The saved month is taken as 1-based and shifted because Calendar months count
                // from 0, so a saved 3 becomes Calendar.MARCH. The default lenient Calendar rolls
                // over out-of-range values: day 31 with month 4 lands on May 1.
                calStart.set(year, month - 1, day);
                calStart.set(Calendar.HOUR_OF_DAY, 0);
                calStart.set(Calendar.MINUTE, 0);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);

                calEnd = Calendar.getInstance();
                calEnd.set(year, month - 1, day);
                calEnd.set(Calendar.HOUR_OF_DAY, 23);
                calEnd.set(Calendar.MINUTE, 59);
                calEnd.set(Calendar.SECOND, 59);
                calEnd.set(Calendar.MILLISECOND, 999);

                return new CalendarRange(calStart, calEnd);
            case 6:
                return new CalendarRange(start, end);
        }

        // Reached for any period outside 1 to 6; both date-filter paths in JobListQuery skip the
        // date condition when the range is null.
        return null;
    }

}
