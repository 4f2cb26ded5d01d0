package app.calendar.names;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
/**
 * Gives the lookup form of the name in CreateJobCalendarViewModelNames.
 */
public abstract class CreateJobCalendarViewModelLookup implements Factory {

    /**
     * The raw name goes through Preconditions.resolve and the result is cast. A result that is not
     * a String throws ClassCastException here; a null result passes the cast unchanged.
     */
    public static String resolveViewModelClassName() {
        return (String) Preconditions.checkNotNullFromProvides(CreateJobCalendarViewModelNames.getViewModelClassName());
    }
}
