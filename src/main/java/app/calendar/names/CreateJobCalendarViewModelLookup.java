package app.calendar.names;

import lookup.StringLookup;
import provider.ClassNameProvider;

/**
 * Gives the lookup form of the name in CreateJobCalendarViewModelNames.
 */
public abstract class CreateJobCalendarViewModelLookup implements ClassNameProvider {

    /**
     * The raw name goes through StringLookup.resolve and the result is cast. A result that is not
     * a String throws ClassCastException here; a null result passes the cast unchanged.
     */
    public static String resolveViewModelClassName() {
        return (String) StringLookup.resolve(CreateJobCalendarViewModelNames.getViewModelClassName());
    }
}
