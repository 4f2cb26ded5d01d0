package app.calendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import hirondelle.date4j.DateTime;

/**
 * Static helpers only. DateTime months are 1-based, while java.util.Calendar months are
 * 0-based, so every conversion shifts by one.
 */
public abstract class CalendarDateUtils {
	
	/**
	 * Shared ISO formatter. It is created on first use by parse with a null pattern, or by
	 * initFormat.
	 */
	private static SimpleDateFormat isoFormat;

	

    /**
     * Converts a DateTime to midnight in the default time zone. clear() zeroes the time
     * fields, so no time of day leaks in from "now". Example: 2020, 3, 15 becomes Calendar month
     * 2, which is March 15.
     */
    public static Date toDate(DateTime cd) {
        int year = cd.getYear();
        int month = cd.getMonth();
        int date = cd.getDay();

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, date);
        return cal.getTime();
    }

    /**
     * Keeps only year, month and day; the time fields are passed as zeros. Example: Calendar MONTH
     * 0 (January) becomes month 1.
     */
    public static DateTime fromDate(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(d);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DAY_OF_MONTH);

        return new DateTime(year, month + 1, date, 0, 0, 0, 0);
    }
    

    /**
     * Parses a date from a string in the specified format. If no format is
     * specified (null), the date is assumed to use ISO format
     * (yyyy-MM-dd).
     * 
     * @param value
     *            the value to parse
     * @param pattern
     *            the format to use
     * 
     * @return the date result
     * @throws ParseException if the value cannot be parsed
     */
    public static Date parse(String value, String pattern) throws ParseException {
        // With a null pattern the one shared ISO instance is used. Any other pattern gets a new
        // English-locale formatter, so month and day names parse the same on every device locale.
        DateFormat format = null;
        if (pattern == null) {
            if (isoFormat == null) {
                initFormat();
            }
            format = isoFormat;
        } else {
            format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        }
        return format.parse(value);
    }

    
    /**
     * Returns null when the value cannot be parsed, after printing the stack trace, so callers
     * must check for null. A null pattern means yyyy-MM-dd.
     */
    public static DateTime parseDate(String value, String pattern){
    	try {
			return CalendarDateUtils.fromDate(CalendarDateUtils.parse(value, pattern));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return null;
        
        
    }
    
    /**
     * Builds the cells of a month grid as DateTime objects. dow is the weekday that closes a
     * row, one before firstDayOfWeek, wrapping 0 to 7. Example: firstDayOfWeek 2 gives dow 1, and
     * firstDayOfWeek 1 gives dow 7.
     */
    public static ArrayList getMonthDays(int month, int year, int firstDayOfWeek, boolean orZero) {
        ArrayList l = new ArrayList();

        DateTime monthStart = new DateTime(year, month, 1, 0, 0, 0, 0);
        DateTime monthEnd = monthStart.plusDays(monthStart.getNumDaysInMonth() - 1);

        int dow = firstDayOfWeek - 1;
        if (dow == 0) {
            dow = 7;
        }
        int offset = monthStart.getWeekDay();
        if (offset < firstDayOfWeek) {
            offset += 7;
        }

        // leading days of the first week, counted back from the month start
        for (int i = offset; i > 0; i--) {
            DateTime thisDay = monthStart.minusDays(i - firstDayOfWeek);
            if (thisDay.lt(monthStart)) {
                l.add(thisDay);
            } else {
                break;
            }
        }

        // add all the days from start to end
        for (int i = 0; i < (monthEnd.getDay()); i++) {
            DateTime thisDate = monthStart.plusDays(i);
            l.add(thisDate);
        }

        // finish the day_of_week cycle for the last week
        DateTime last = monthEnd;
        // Appends days of the next month until the weekday equals dow, closing the last row. This
        // is skipped when the month already ends on dow.
        if (monthEnd.getWeekDay() != dow) {
            for (int i = 1;; i++) {
                last = monthEnd.plusDays(i);
                l.add(last);
                if (last.getWeekDay() == dow) {
                    break;
                }
            }
        }

        // pad the list up to six full weeks
        if (orZero) {
            // The list is never empty here, because every day of the month was added. Integer
            // division counts full rows. Example: 35 cells is 5 weeks, so 7 more days are added,
            // giving 42 cells. With more than 6 weeks, days is negative and nothing is added.
            int weeks = l.size() / 7;
            int days = (6 - weeks) * 7;
            DateTime lastDay = (DateTime) l.get(l.size() - 1);
            for (int i = 1; i <= days; i++) {
                l.add(lastDay.plusDays(i));
            }
        }
        return l;
    }
    
    
    /**
     * Replaces the shared formatter that parse uses for null patterns.
     */
    public static void initFormat(){
    	isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }
}
