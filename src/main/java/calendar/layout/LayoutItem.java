/*
 * One positioned day segment. event is the segment drawn, and originalEvent is the unsplit event
 * it came from. left, width and the start and end minutes are set by EventLayoutManager.
 */
package calendar.layout;

import android.graphics.RectF;

public class LayoutItem {
    public CalendarEvent event;
    public float left;
    public CalendarEvent originalEvent;
    public RectF bounds;
    public float width;
    public float startMinute;
    public float endMinute;

    public LayoutItem(CalendarEvent event, CalendarEvent originalEvent, RectF bounds) {
        this.event = event;
        this.bounds = bounds;
        this.originalEvent = originalEvent;
    }
}
