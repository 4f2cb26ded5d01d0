/*
 * The fragment inflates fragment_week_view and registers itself as the WeekView's month, click,
 * long-press and empty-slot listener. It keeps the events it shows in a map keyed by event id.
 * Subclasses load events in onMonthChanged and pass them to applyStatusFilter, which refills the
 * map and redraws. The WeekView then asks onMonthChange, which turns the map's events of that
 * month into WeekViewEvents. Taps come back with a WeekViewEvent id, which is looked up in the map
 * to hand the subclass its CalendarEvent. The views exist only after onCreateView.
 */
package weekcalendar;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calendar.layout.CalendarEvent;
import calendar.layout.LayoutItem;

/**
 * A week calendar (com.alamkanak.weekview.WeekView) of CalendarEvents. Subclasses hand the loaded
 * events to applyStatusFilter and get the taps back as CalendarEvents; the drawer's day,
 * three-day and week options set the number of visible days.
 */
public abstract class WeekViewFragment extends Fragment implements View.OnClickListener,
        MonthLoader.MonthChangeListener, WeekView.EventClickListener, WeekView.EventLongPressListener,
        WeekView.EmptyViewClickListener {

    protected Context context;
    protected WeekView weekView;
    protected AdapterView legendView;
    protected View todayView;
    protected View drawerContainer;
    protected final Calendar calendar = Calendar.getInstance();
    /** One-based month and year of the events last asked for. */
    protected int currentMonth;
    protected int currentYear;
    /** 1 day, 2 three days, 3 week. */
    protected int weekType = 2;

    private View refreshView;
    /**
     * Insertion order is kept, so events reach the WeekView in the order applyStatusFilter got
     * them; a repeated id replaces the earlier event but keeps its place.
     */
    private final Map<Long, CalendarEvent> events = new LinkedHashMap<>();

    public abstract void onEventClicked(CalendarEvent event, RectF eventRect);

    public abstract void onEventLongClicked(CalendarEvent event, RectF eventRect);

    public abstract void onEmptySlotClicked(Calendar calendar);

    public abstract List onMonthChanged(int newYear, int newMonth);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week_view, container, false);
        weekView = view.findViewById(R.id.weekView);
        legendView = view.findViewById(R.id.weekViewLegend);
        todayView = view.findViewById(R.id.today);
        refreshView = view.findViewById(R.id.refresh);
        // All three click targets go to onClick, which this abstract class leaves to its
        // subclasses.
        refreshView.setOnClickListener(this);
        view.findViewById(R.id.weekViewLegendArea).setOnClickListener(this);
        view.findViewById(R.id.btn_calendarFragment_options).setOnClickListener(this);
        weekView.setMonthChangeListener(this);
        weekView.setOnEventClickListener(this);
        weekView.setEventLongPressListener(this);
        weekView.setEmptyViewClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The drawer lives in the activity's layout, not in this fragment's view.
        drawerContainer = requireActivity().findViewById(R.id.drawer_layout);
    }

    /** Shows a loading state until the next applyStatusFilter. */
    protected void setRefreshing(boolean refreshing) {
        // While refreshing, the refresh button is disabled and dimmed to 40% opacity.
        refreshView.setEnabled(!refreshing);
        refreshView.setAlpha(refreshing ? 0.4f : 1f);
    }

    /**
     * Replaces the shown events with the given ones: CalendarEvents, or the LayoutItems that
     * CalendarEventsLoader makes of them (each job once, by its original event).
     */
    protected void applyStatusFilter(List items) {
        events.clear();
        for (Object item : items) {
            // A LayoutItem is unwrapped to its originalEvent; any other object is cast and throws
            // ClassCastException if it is not a CalendarEvent. Items sharing an event id collapse
            // into one entry.
            CalendarEvent event = item instanceof LayoutItem ? ((LayoutItem) item).originalEvent : (CalendarEvent) item;
            events.put(event.getId(), event);
        }
        // Refreshing ends only here, once new events are in place.
        setRefreshing(false);
        // The WeekView redraws and asks onMonthChange again for its events.
        weekView.notifyDatasetChanged();
    }

    /** The drawer options: one day, three days or a week. */
    public void onChildClicked(View view, int action) {
        // Any other action id leaves weekType and the visible days unchanged.
        if (action == R.id.option_day) {
            weekType = 1;
            weekView.setNumberOfVisibleDays(1);
        } else if (action == R.id.option_three_days) {
            weekType = 2;
            weekView.setNumberOfVisibleDays(3);
        } else if (action == R.id.option_week) {
            weekType = 3;
            weekView.setNumberOfVisibleDays(7);
        }
    }

    /** newMonth is one-based; the events of that month go to the WeekView. */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // The subclass's returned list is not used here; what is shown comes only from the map
        // filled by applyStatusFilter.
        onMonthChanged(newYear, newMonth);
        List<WeekViewEvent> monthEvents = new ArrayList<>();
        for (CalendarEvent event : events.values()) {
            Calendar start = event.getStart();
            // Calendar.MONTH counts from zero, hence the +1: an event starting in March has MONTH
            // 2, so 2 + 1 = 3 matches newMonth 3. An event is shown only under the month in which
            // it starts.
            if (start.get(Calendar.YEAR) == newYear && start.get(Calendar.MONTH) + 1 == newMonth) {
                WeekViewEvent weekViewEvent = new WeekViewEvent(event.getId(), event.getTitle(), start, event.getEnd());
                weekViewEvent.setColor(event.getIndex());
                monthEvents.add(weekViewEvent);
            }
        }
        return monthEvents;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // An id no longer in the map, for instance after a newer applyStatusFilter, is ignored.
        CalendarEvent calendarEvent = events.get(event.getId());
        if (calendarEvent != null) {
            onEventClicked(calendarEvent, eventRect);
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        CalendarEvent calendarEvent = events.get(event.getId());
        if (calendarEvent != null) {
            onEventLongClicked(calendarEvent, eventRect);
        }
    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        onEmptySlotClicked(time);
    }
}
