package com.garreno.teltalio.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates and times as the server writes them: "yyyy-MM-dd HH:mm:ss" in the device's time zone,
 * stored in the database as epoch seconds. Dates alone are "yyyy-MM-dd", times "HH:mm".
 */
public abstract class DateTimeUtils {

    public static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String SERVER_DATE = "yyyy-MM-dd";
    public static final String SERVER_TIME = "HH:mm";

    public static final long MILLIS_PER_SECOND = 1000L;
    public static final long SECOND_IN_MILLIS = MILLIS_PER_SECOND;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long SECONDS_PER_DAY = 24 * 60 * 60;

    private static SimpleDateFormat format(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }

    // Now

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long nowEpochSeconds() {
        return nowMillis() / MILLIS_PER_SECOND;
    }

    /**
     * Now in the server's format, e.g. "2024-03-05 14:07:09".
     */
    public static String nowDateTime() {
        return format(SERVER_DATE_TIME, Locale.UK).format(new Date());
    }

    public static String now() {
        return nowDateTime();
    }

    public static String todayDate() {
        return format(SERVER_DATE, Locale.UK).format(new Date());
    }

    public static String nowTime() {
        return format(SERVER_TIME, Locale.UK).format(new Date());
    }

    // Parsing the server's strings

    /**
     * The epoch seconds of a server date-time, e.g. "2024-03-05 14:07:09". The zero date
     * "0000-00-00 00:00:00" is read leniently, as the server sends it for "never".
     */
    public static long parseTimestamp(String value) throws ParseException {
        return parseTimestampWithFormat(value, SERVER_DATE_TIME);
    }

    public static long parseTimestampWithFormat(String value, String pattern) throws ParseException {
        if (value == null) throw new ParseException("null", 0);
        return format(pattern, Locale.UK).parse(value).getTime() / MILLIS_PER_SECOND;
    }

    /**
     * Parses a server date-time; a value without seconds ("yyyy-MM-dd HH:mm") or without a time
     * ("yyyy-MM-dd") is read too.
     */
    public static Date parseDate(String value) throws ParseException {
        if (value == null) throw new ParseException("null", 0);
        String[] patterns = {SERVER_DATE_TIME, "yyyy-MM-dd HH:mm", SERVER_DATE};
        ParseException failure = null;
        for (String pattern : patterns) {
            try {
                return format(pattern, Locale.UK).parse(value);
            } catch (ParseException e) {
                failure = e;
            }
        }
        throw failure;
    }

    /**
     * Like parseDate; an unreadable value throws IllegalArgumentException.
     */
    public static Date parseDateTime(String value) {
        try {
            return parseDate(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + value, e);
        }
    }

    public static Calendar parseCalendar(String value) {
        return toCalendar(parseDateTime(value));
    }

    public static Calendar parse(String value) {
        return parseCalendar(value);
    }

    /**
     * Seconds in an "HH:mm" duration, e.g. "01:30" is 5400.
     */
    public static int parseDurationSeconds(String value) {
        String[] parts = value.trim().split(":");
        int hours = Integer.parseInt(parts[0].trim());
        int minutes = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        return hours * 3600 + minutes * 60;
    }

    // Formatting

    /**
     * Epoch seconds in the server's format.
     */
    public static String formatDateTime(long epochSeconds) {
        return format(SERVER_DATE_TIME, Locale.UK).format(new Date(epochSeconds * MILLIS_PER_SECOND));
    }

    public static String formatDate(long epochSeconds) throws ParseException {
        return format(SERVER_DATE, Locale.UK).format(new Date(epochSeconds * MILLIS_PER_SECOND));
    }

    public static String formatClock(long epochSeconds) throws ParseException {
        return format(SERVER_TIME, Locale.UK).format(new Date(epochSeconds * MILLIS_PER_SECOND));
    }

    public static String formatCalendar(Calendar calendar, Locale locale) {
        SimpleDateFormat f = format(SERVER_DATE_TIME, locale);
        f.setTimeZone(calendar.getTimeZone());
        return f.format(calendar.getTime());
    }

    public static String formatDateOnly(long millis, Locale locale) {
        return format(SERVER_DATE, locale).format(new Date(millis));
    }

    public static String formatTime(long millis, Locale locale) {
        return format(SERVER_TIME, locale).format(new Date(millis));
    }

    public static String formatDateInZone(long millis, Locale locale, TimeZone timeZone) {
        SimpleDateFormat f = format(SERVER_DATE, locale);
        f.setTimeZone(timeZone);
        return f.format(new Date(millis));
    }

    public static String formatTimeInZone(long millis, Locale locale, TimeZone timeZone) {
        SimpleDateFormat f = format(SERVER_TIME, locale);
        f.setTimeZone(timeZone);
        return f.format(new Date(millis));
    }

    /**
     * Epoch milliseconds for a reader, in the locale's own date and time style.
     */
    public static String formatDateTimeLocale(long millis, Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(new Date(millis));
    }

    /**
     * Elapsed milliseconds as "HH:mm:ss"; hours go past 24, e.g. 90000000 is "25:00:00".
     */
    public static String formatElapsed(long millis) {
        return formatDuration(millis / MILLIS_PER_SECOND);
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 is "01:02:05".
     */
    public static String formatDuration(long seconds) {
        return String.format(Locale.UK, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // Conversions

    public static Date toDate(Calendar calendar) {
        return calendar.getTime();
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static long toEpochSeconds(Date date) {
        return date.getTime() / MILLIS_PER_SECOND;
    }

    /**
     * Milliseconds in a duration of hours and minutes.
     */
    public static long toMillis(int hours, int minutes) {
        return TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes);
    }

    public static int secondsToMillis(int seconds) {
        return (int) (seconds * MILLIS_PER_SECOND);
    }

    public static long secondsToDays(long seconds) {
        return TimeUnit.SECONDS.toDays(seconds);
    }

    public static long secondsToHours(long seconds) {
        return TimeUnit.SECONDS.toHours(seconds);
    }
}
