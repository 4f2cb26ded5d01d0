/*
 * Builds text from numeric date and time parts: year, month and day joined by a separator (a
 * hyphen by default), hours and minutes (optionally seconds) joined by colons, and a date and time
 * joined by one space. It holds no state, so callers create an instance for each use.
 */
package app.picker;

import com.garreno.teltalio.utils.StringUtils;

/**
 * Reusable solution to formatting dates and time.
 */
public class DateTimeFormatter {

    public String formatDate(int dateTimeFactoryYear, int dateTimeFactoryMonth, int dateTimeFactoryDay) {
        return formatDateWithSeparator(dateTimeFactoryYear, dateTimeFactoryMonth, dateTimeFactoryDay, "-");
    }

    /**
     * The month must already be 1-based, so callers add one to Calendar months. The year is
     * appended as is, while month and day each go through StringUtils.padLeft with width 2.
     */
    public String formatDateWithSeparator(int dateTimeFactoryYear, int dateTimeFactoryMonth, int dateTimeFactoryDay, String separator) {
        StringBuilder sb = new StringBuilder();
        sb.append(dateTimeFactoryYear).append(separator)
                .append(StringUtils.padLeft(String.valueOf(dateTimeFactoryMonth), 2)).append(separator)
                .append(StringUtils.padLeft(String.valueOf(dateTimeFactoryDay), 2));
        return sb.toString();
    }

    public String formatDateTime(int dateTimePickerYear, int dateTimePickerMonth, int dateTimePickerDay, int dateTimePickerHour, int dateTimePickerMinute) {
        // Joins formatDate and formatTime with a single space, so the date part always uses the
        // hyphen separator.
        return formatDate(dateTimePickerYear, dateTimePickerMonth, dateTimePickerDay) + " " + formatTime(dateTimePickerHour, dateTimePickerMinute);
    }

    public String formatTime(int dateTimePickerHour, int dateTimePickerMinute) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.padLeft(String.valueOf(dateTimePickerHour), 2)).append(":")
                .append(StringUtils.padLeft(String.valueOf(dateTimePickerMinute), 2));
        return sb.toString();
    }

    public String formatTimeWithSeconds(int dateTimePickerHour, int dateTimePickerMinute, int dateTimePickerSeconds) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.padLeft(String.valueOf(dateTimePickerHour), 2)).append(":")
                .append(StringUtils.padLeft(String.valueOf(dateTimePickerMinute), 2)).append(":")
                .append(StringUtils.padLeft(String.valueOf(dateTimePickerSeconds), 2));
        return sb.toString();
    }

}
