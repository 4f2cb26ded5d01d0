/*
 * Checks DateTimeUtils parsing and formatting with the default zone pinned to one that has summer
 * time, so local-time results are the same on any machine.
 */
package com.garreno.teltalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The server's date strings ("yyyy-MM-dd HH:mm:ss", device time) and the epoch seconds stored for them. */
public class DateTimeUtilsTest {

    /**
     * The zone in force before the test, put back afterwards so other tests keep their own
     * default.
     */
    private TimeZone saved;

    @Before
    public void setZone() {
        saved = TimeZone.getDefault();
        // This changes the JVM-wide default for every later date call, which is why the @After
        // method must restore it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Dublin"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverDateTimeReadsAsLocalEpochSecondsAndWritesBack() throws ParseException {
        // The text is parsed in the default zone, so the same text gives different seconds under
        // another zone.
        long seconds = DateTimeUtils.parseTimestamp("2024-07-05 14:07:09");
        // 14:07:09 Irish summer time is 13:07:09 UTC
        assertEquals(1720184829L, seconds);
        // Formatting uses the same zone, so the round trip returns the input text.
        assertEquals("2024-07-05 14:07:09", DateTimeUtils.formatDateTime(seconds));
        assertEquals("2024-07-05", DateTimeUtils.formatDate(seconds));
        assertEquals("14:07", DateTimeUtils.formatClock(seconds));
    }

    @Test
    public void zeroDateIsReadAndUnreadableTextThrows() throws ParseException {
        // JsonFieldReader falls back to the server's "never" date, which must not throw
        assertTrue(DateTimeUtils.parseTimestamp("0000-00-00 00:00:00") < 0);
        try {
            // Slash-separated text does not fit the expected pattern and throws ParseException.
            DateTimeUtils.parseTimestamp("05/07/2024");
            fail("a date in another form is refused");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void pickerValuesWithoutSecondsOrTimeAreRead() throws ParseException {
        // parseDate accepts text without seconds, and toCalendar turns its result into a Calendar.
        Calendar withMinutes = DateTimeUtils.toCalendar(DateTimeUtils.parseDate("2024-07-05 09:30"));
        assertEquals(9, withMinutes.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, withMinutes.get(Calendar.MINUTE));
        // Date-only text gives midnight of that day. Calendar months are zero-based, hence the
        // JULY constant.
        Calendar dateOnly = DateTimeUtils.parseCalendar("2024-07-05");
        assertEquals(Calendar.JULY, dateOnly.get(Calendar.MONTH));
        assertEquals(0, dateOnly.get(Calendar.HOUR_OF_DAY));
        // Formatting fills in zero seconds.
        assertEquals("2024-07-05 09:30:00", DateTimeUtils.formatCalendar(withMinutes, Locale.UK));
    }

    @Test
    public void durationsCountPastADay() {
        // Read as hours and minutes: 1 × 3600 + 30 × 60 = 5400 seconds.
        assertEquals(5400, DateTimeUtils.parseDurationSeconds("01:30"));
        // 3725 s = 1 h + 2 min + 5 s.
        assertEquals("01:02:05", DateTimeUtils.formatDuration(3725));
        // The argument is milliseconds: 90000000 ms = 25 h, shown as 25 rather than wrapping to
        // 01.
        assertEquals("25:00:00", DateTimeUtils.formatElapsed(90000000L));
    }
}
