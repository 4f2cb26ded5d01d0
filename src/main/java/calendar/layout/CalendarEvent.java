/*
 * Holds one calendar entry: id, title, optional description, start and end Calendars, a layout
 * index, and a map of extra properties. Equality and hash depend only on id and class. So the
 * per-day segments that EventLayoutManager cuts from one event compare equal to that event and to
 * each other.
 */
package calendar.layout;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarEvent {
    private String description;
    private Calendar end;
    private int index;
    private long id;
    /**
     * Created on the first setProperty call, and until then getProperty returns null for every
     * key.
     */
    private HashMap properties;
    private Calendar start;
    private String title;

    public int getIndex() {
        return this.index;
    }

    public Calendar getEnd() {
        return this.end;
    }

    public long getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Title, times and properties are ignored, so two objects of the same class with the same id
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CalendarEvent other = (CalendarEvent) obj;
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    public Calendar getStart() {
        return this.start;
    }

    public Object getProperty(Object key) {
        if (this.properties == null) {
            return null;
        }
        return this.properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        if (this.properties == null) {
            this.properties = new HashMap();
        }
        this.properties.put(key, value);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. For example, id
        // 0x100000001 gives 0x100000000, which the cast turns into 0.
        return (int) (this.id ^ (this.id >>> 32));
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Leaves the description null.
     */
    public CalendarEvent(long id, String title, Calendar start, Calendar end) {
        this(id, title, (String) null, start, end);
    }

    public CalendarEvent(long id, String title, String description, Calendar start, Calendar end) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
    }
}
