package app.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

import hirondelle.date4j.DateTime;

/** The month grid of the date pickers (job filter by date, week calendar "select date"). */
public class CalendarDateUtilsTest {

    @Test
    public void aMonthGridIsSixWholeWeeksFromTheFirstDayOfWeek() {
        // December 2026 starts on a Tuesday.
        ArrayList days = CalendarDateUtils.getMonthDays(12, 2026, Calendar.SUNDAY, true);
        assertEquals(42, days.size());
        assertEquals(DateTime.forDateOnly(2026, 11, 29), ((DateTime) days.get(0)).truncate(DateTime.Unit.DAY));
        assertEquals(DateTime.forDateOnly(2026, 12, 1), ((DateTime) days.get(2)).truncate(DateTime.Unit.DAY));
        assertEquals(DateTime.forDateOnly(2026, 12, 31), ((DateTime) days.get(32)).truncate(DateTime.Unit.DAY));
        assertEquals(DateTime.forDateOnly(2027, 1, 9), ((DateTime) days.get(41)).truncate(DateTime.Unit.DAY));
    }

    @Test
    public void withoutPaddingTheGridEndsWithTheWeekOfTheLastDay() {
        // February 2026 starts on a Sunday and ends on a Saturday: exactly four weeks.
        ArrayList days = CalendarDateUtils.getMonthDays(2, 2026, Calendar.SUNDAY, false);
        assertEquals(28, days.size());
        assertEquals(DateTime.forDateOnly(2026, 2, 1), ((DateTime) days.get(0)).truncate(DateTime.Unit.DAY));
        // A Monday start puts the Sunday the 1st at the end of the first row.
        ArrayList mondayFirst = CalendarDateUtils.getMonthDays(2, 2026, Calendar.MONDAY, false);
        assertEquals(DateTime.forDateOnly(2026, 1, 26), ((DateTime) mondayFirst.get(0)).truncate(DateTime.Unit.DAY));
        assertEquals(35, mondayFirst.size());
    }
}
