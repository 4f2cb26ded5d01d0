/*
 * Loads the jobs to show as events in a calendar month view and posts their laid-out positions.
 * run() builds a date range covering the previous, requested and next month. It queries the
 * matching jobs through JobListQuery, filtered by the given statuses and asset. Each job becomes a
 * CalendarEvent carrying its colours, and the list goes to EventLayoutManager, whose layout items
 * are posted to the LiveData.
 */
package app.loaders;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import app.jobs.JobDateRange;
import app.jobs.JobListQuery;
import app.jobs.JobSortOrder;
import calendar.layout.CalendarEvent;
import calendar.layout.EventLayoutManager;
import calendar.layout.LayoutItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarEventsLoader implements Runnable {

    private Context mContext;
    private final List<Integer> mStatuses;
    private final Employee mEmployee;
    private Asset mAsset;
    private MutableLiveData<List<LayoutItem>> mEventsLiveData;
    private int mMonth, mYear;

    /**
     * month uses Calendar's MONTH numbering, because it is passed straight to Calendar.set.
     */
    public CalendarEventsLoader(Context context, Employee employee,  int month, int year, List<Integer> statuses, Asset asset,
                                MutableLiveData<List<LayoutItem>> eventsLiveData) {
        this.mContext = context;
        this.mStatuses = statuses;
        this.mEmployee = employee;
        this.mAsset = asset;
        this.mEventsLiveData = eventsLiveData;
        this.mMonth =  month;
        this.mYear =  year;
    }

    @Override
    public void run() {

        // Start of the requested month
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.MONTH, mMonth);
        startCal.set(Calendar.YEAR, mYear);
        startCal.set(Calendar.DAY_OF_MONTH, 1);   // Set Day of month to 1
        startCal.set(Calendar.HOUR_OF_DAY, 1);  // Set time to 1 am
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        // Example: month 5 (June in Calendar's zero-based months) gives a start of 1 May at 01:00.
        startCal.add(Calendar.MONTH, -1);       // Include the previous month

        // End of the requested month
        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        endCal.set(Calendar.MONTH, mMonth);
        endCal.set(Calendar.YEAR, mYear);
        // The date is still on day 1, so month 5 moves to 1 July.
        endCal.add(Calendar.MONTH, 1);  // Include the next month
        // Set days to end of month
        endCal.set(Calendar.DAY_OF_MONTH, endCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Set time to just before midnight
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        // The range therefore ends on the last day of the following month, for example 31 July at
        // 23:59:59 and 59 ms for month 5, spanning three months in all.
        endCal.set(Calendar.MILLISECOND, 59);

        //get the events
        JobDateRange dateRange = new JobDateRange(startCal, endCal);
        JobSortOrder  sortOrder = new JobSortOrder(0);
        JobListQuery eventsQuery = new JobListQuery(mContext, mEmployee, mStatuses, sortOrder, dateRange, mAsset, null, null);
        List<Job> jobs = eventsQuery.execute();
        List<CalendarEvent> events = new ArrayList();
        for (Job job: jobs) {
            final CalendarEvent event = new CalendarEvent(job.getID(), job.getEventName(), job.getEventStartTime(), job.getEventEndTime());
            // The index is set to the job's event colour resolved against the application
            // resources. The line colour is stored as a separate named property for the layout to
            // use.
            event.setIndex(job.getEventColor(Teltalio.getAppContext().getResources()));
            event.setProperty("event_line_color", job.getEventLineColor());
            events.add(event);
        }

        // EventLayoutManager receives the events in the order the query returned the jobs.
        EventLayoutManager  eventLayoutManager = new EventLayoutManager(events);
        // postValue lets this whole run() execute off the main thread.
        mEventsLiveData.postValue(eventLayoutManager.getLayoutItems());

    }
}
