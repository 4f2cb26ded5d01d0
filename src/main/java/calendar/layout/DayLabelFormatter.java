/*
 * Callback that gives a label for day number i and a display string for a Calendar time.
 */
package calendar.layout;

import java.util.Calendar;

public interface DayLabelFormatter {
    String getLabel(int i);
    String formatTime(Calendar calendar);
}
