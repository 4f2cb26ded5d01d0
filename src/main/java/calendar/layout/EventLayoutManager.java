/*
 * Works out where calendar events sit side by side in a day view. layoutEvents sorts the events by
 * start and then end, cuts multi-day events into one segment per day, and gathers the segments by
 * start day. Each day's segments are clustered by overlap, and each cluster is placed in columns.
 * Every placed LayoutItem gets its left and width as fractions of the day's width, plus its start
 * and end in minutes after midnight. layoutItems first holds the unpositioned segments and is then
 * swapped for the final list, so getLayoutItems gives the result only after layoutEvents returns.
 */
package calendar.layout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventLayoutManager {
    /**
     * Holds the split segments while prepareEvents runs, and then the positioned items.
     */
    private List layoutItems = new ArrayList();
    private List sourceEvents;

    // Events spanning several days are split into one segment per day.
    private void splitByDay(CalendarEvent event) {
        // An event whose start is at or after its end gets no layout item at all.
        if (event.getStart().compareTo(event.getEnd()) >= 0) {
            return;
        }
        if (!isSameDay(event.getStart(), event.getEnd())) {
            // The first segment runs from the real start to 23:59 on the start day, keeping the
            // start's seconds. For example, Mon 22:00 to Wed 02:00 yields Mon 22:00–23:59, Tue
            // 00:00–23:59 and Wed 00:00–02:00.
            Calendar endDay = (Calendar) event.getStart().clone();
            endDay.set(Calendar.HOUR_OF_DAY, 23);
            endDay.set(Calendar.MINUTE, 59);
            CalendarEvent firstSegment = new CalendarEvent(event.getId(), event.getTitle(), event.getDescription(), event.getStart(), endDay);
            // Each segment keeps the event's id and index, and its LayoutItem points to the
            // unsplit event as originalEvent.
            firstSegment.setIndex(event.getIndex());
            this.layoutItems.add(new LayoutItem(firstSegment, event, null));
            Calendar currentDay = (Calendar) event.getStart().clone();
            currentDay.add(Calendar.DATE, 1);
            // Adds one full-day segment for each day strictly between the start day and the end
            // day. Middle segments use the constructor without a description.
            while (!isSameDay(currentDay, event.getEnd())) {
                Calendar segmentStart = (Calendar) currentDay.clone();
                segmentStart.set(Calendar.HOUR_OF_DAY, 0);
                segmentStart.set(Calendar.MINUTE, 0);
                Calendar segmentEnd = (Calendar) currentDay.clone();
                segmentEnd.set(Calendar.HOUR_OF_DAY, 23);
                segmentEnd.set(Calendar.MINUTE, 59);
                CalendarEvent middleSegment = new CalendarEvent(event.getId(), event.getTitle(), segmentStart, segmentEnd);
                middleSegment.setIndex(event.getIndex());
                this.layoutItems.add(new LayoutItem(middleSegment, event, null));
                currentDay.add(Calendar.DATE, 1);
            }
            Calendar lastDayStart = (Calendar) event.getEnd().clone();
            lastDayStart.set(Calendar.HOUR_OF_DAY, 0);
            lastDayStart.set(Calendar.MINUTE, 0);
            CalendarEvent lastSegment = new CalendarEvent(event.getId(), event.getTitle(), event.getDescription(), lastDayStart, event.getEnd());
            lastSegment.setIndex(event.getIndex());
            this.layoutItems.add(new LayoutItem(lastSegment, event, null));
            return;
        }
        // A single-day event is its own segment, so event and originalEvent are the same object.
        this.layoutItems.add(new LayoutItem(event, event, null));
    }

    /**
     * Clusters greedily. Each segment joins the first group holding any segment it overlaps, and
     * otherwise starts a new group. Groups are laid out independently, so segments share width
     * only with their own cluster. This relies on the start-ordered input that layoutEvents
     * provides.
     */
    private void groupOverlapping(List events) {
        List eventGroups = new ArrayList();
        
        for (LayoutItem event : (List<LayoutItem>) events) {
            boolean foundOverlap = false;
            
            for (List group : (List<List>) eventGroups) {
                for (LayoutItem existingEvent : (List<LayoutItem>) group) {
                    if (overlaps(existingEvent.event, event.event)) {
                        group.add(event);
                        foundOverlap = true;
                        break;
                    }
                }
                
                if (foundOverlap) {
                    break;
                }
            }
            
            if (!foundOverlap) {
                List newGroup = new ArrayList();
                newGroup.add(event);
                eventGroups.add(newGroup);
            }
        }
        
        for (List eventGroup : (List<List>) eventGroups) {
            assignColumns(eventGroup);
        }
    }

    /**
     * Places segments first-fit: each goes into the first column whose last segment it does not
     * overlap, or into a new column. Every item in the group then gets width 1/columns and left
     * columnIndex/columns. For example, three segments that all overlap make 3 columns, with lefts
     * 0, 1/3 and 2/3.
     */
    private void assignColumns(List group) {
        List columns = new ArrayList();
        columns.add(new ArrayList());
        
        for (LayoutItem event : (List<LayoutItem>) group) {
            boolean placed = false;
            
            for (List column : (List<List>) columns) {
                // Only the first column can be empty, because later columns are created with their
                // first segment.
                if (column.size() == 0) {
                    column.add(event);
                    placed = true;
                    break;
                }
                
                // Checks only the column's last segment, which is enough because segments arrive
                // in start order.
                if (!overlaps(event.event, ((LayoutItem) column.get(column.size() - 1)).event)) {
                    column.add(event);
                    placed = true;
                    break;
                }
            }
            
            if (!placed) {
                List newColumn = new ArrayList();
                newColumn.add(event);
                columns.add(newColumn);
            }
        }
        
        int maxColumnSize = 0;
        
        for (List column : (List<List>) columns) {
            maxColumnSize = Math.max(maxColumnSize, column.size());
        }
        
        // Items go out row by row across the columns, so the output order differs from the input
        // order.
        for (int rowIndex = 0; rowIndex < maxColumnSize; rowIndex++) {
            float offset = 0.0f;
            
            for (List column : (List<List>) columns) {
                if (column.size() >= rowIndex + 1) {
                    LayoutItem layoutItem = (LayoutItem) column.get(rowIndex);
                    layoutItem.width = 1.0f / columns.size();
                    layoutItem.left = offset / columns.size();
                    // Minutes after midnight, so 09:30 becomes 570 and a segment ending at 23:59
                    // becomes 1439.
                    layoutItem.startMinute = (float) ((layoutItem.event.getStart().get(Calendar.HOUR_OF_DAY) * 60) + layoutItem.event.getStart().get(Calendar.MINUTE));
                    layoutItem.endMinute = (float) ((layoutItem.event.getEnd().get(Calendar.HOUR_OF_DAY) * 60) + layoutItem.event.getEnd().get(Calendar.MINUTE));
                    this.layoutItems.add(layoutItem);
                }
                
                offset += 1.0f;
            }
        }
    }

    /**
     * Treats the intervals as half-open, so 9–10 and 10–11 do not overlap and can share a column.
     */
    private boolean overlaps(CalendarEvent event1, CalendarEvent event2) {
        long start1 = event1.getStart().getTimeInMillis();
        long end1 = event1.getEnd().getTimeInMillis();
        long start2 = event2.getStart().getTimeInMillis();
        long end2 = event2.getEnd().getTimeInMillis();
        
        return start1 < end2 && end1 > start2;
    }

    /**
     * Compares the year and day-of-year fields, each read in its own Calendar's time zone.
     */
    private boolean isSameDay(Calendar day1, Calendar day2) {
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR) && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Sorting first means the segments are added in start order, which the grouping and column
     * steps depend on. The caller's list is sorted in place.
     */
    private void prepareEvents(List events) {
        sortEvents(events);
        
        for (CalendarEvent event : (List<CalendarEvent>) events) {
            splitByDay(event);
        }
    }

    private void sortEvents(List events) {
        Collections.sort(events, new Comparator() {
            @Override // java.util.Comparator
            public int compare(Object obj, Object obj2) {
                // Earlier start comes first, and ties go to the earlier end.
                return compareEvents((CalendarEvent) obj, (CalendarEvent) obj2);
            }

            public int compareEvents(CalendarEvent event1, CalendarEvent event2) {
                long start1 = event1.getStart().getTimeInMillis();
                long start2 = event2.getStart().getTimeInMillis();
                int result = start1 > start2 ? 1 : start1 < start2 ? -1 : 0;
                
                if (result == 0) {
                    long end1 = event1.getEnd().getTimeInMillis();
                    long end2 = event2.getEnd().getTimeInMillis();
                    result = end1 > end2 ? 1 : end1 < end2 ? -1 : 0;
                }
                
                return result;
            }
        });
    }

    /**
     * Each pass removes the first remaining segment and every other segment that starts on the
     * same day, then lays out that day. It ends once no segments remain.
     */
    public void layoutEvents(List events) {
        this.sourceEvents = events;
        this.layoutItems = new ArrayList();
        prepareEvents(events);
        
        List remainingEvents = this.layoutItems;
        this.layoutItems = new ArrayList();
        
        // Lay out the segments day by day.
        while (true) {
            if (remainingEvents.size() > 0) {
                ArrayList sameDayEvents = new ArrayList(remainingEvents.size());
                LayoutItem firstEvent = (LayoutItem) remainingEvents.remove(0);
                sameDayEvents.add(firstEvent);
                
                int i = 0;
                // i advances only when nothing was removed, because a removal shifts the next
                // segment into slot i.
                while (i < remainingEvents.size()) {
                    LayoutItem event = (LayoutItem) remainingEvents.get(i);
                    
                    if (isSameDay(firstEvent.event.getStart(), event.event.getStart())) {
                        remainingEvents.remove(i);
                        sameDayEvents.add(event);
                    } else {
                        i++;
                    }
                }
                
                groupOverlapping(sameDayEvents);
            } else {
                return;
            }
        }
    }

    /**
     * Returns the internal list itself, which is empty until layoutEvents has run.
     */
    public List getLayoutItems() {
        return this.layoutItems;
    }

    public EventLayoutManager() {
    }

    /**
     * Lays out the events right away, so getLayoutItems is ready after construction.
     */
    public EventLayoutManager(List events) {
        this.sourceEvents = events;
        layoutEvents(events);
    }
}
