/*
 * Returns one fixed dotted class-name string, the same on every call.
 */
package app.calendar.names;

public abstract class CreateJobCalendarViewModelNames {

    public static String getViewModelClassName() {
        return "com.garreno.teltalio.ui.job.create.calendar.SharedCreateJobCalendarViewModel";
    }
}
