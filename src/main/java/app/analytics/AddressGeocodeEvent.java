/*
 * Records whether an attempt to geocode an address found one. The inherited track() gathers the
 * shared properties, then calls addProperties to add this flag before sending.
 */
package app.analytics;

import java.util.Map;

/**
 * An App Center Analytics Event that tracks an attempt to geocode an Address
 */
public class AddressGeocodeEvent extends AnalyticsEvent {
    private static final String EVENT_NAME = "ADDRESS_GEOCODE";

    private static final String ADDRESS_FOUND_KEY = "Address Found";

    private final boolean addressFound;

    public AddressGeocodeEvent(boolean addressFound) {
        super();
        this.addressFound = addressFound;
    }

    @Override
    protected String getEventName() {
        return EVENT_NAME;
    }

    @Override
    protected Map addProperties(final Map props) {
        // String.valueOf turns the flag into "true" or "false" before it goes into the property
        // map.
        props.put(ADDRESS_FOUND_KEY, String.valueOf(addressFound));
        return props;
    }
}
