/*
 * Callback that returns the events for day number i and turns a Calendar time into a fractional
 * value.
 */
package calendar.layout;

import java.util.Calendar;
import java.util.List;

public interface DayEventSource {
    List getEventsForDay(int i);
    double getFraction(Calendar calendar);
}
