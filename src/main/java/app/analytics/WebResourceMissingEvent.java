/*
 * Reports a missing web resource as an analytics event, adding its URL to the shared properties
 * that the inherited track() builds before sending.
 */
package app.analytics;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * An App Center Analytics Event will track when a Web resource is missing
 */
public class WebResourceMissingEvent extends AnalyticsEvent {
    private static final String EVENT_NAME = "WEB_RESOURCE_MISSING";

    private static final String RESOURCE_URL_KEY = "Resource Url";

    @NotNull private final String resourceUrl;

    public WebResourceMissingEvent(@NotNull String resourceUrl) {
        super();
        this.resourceUrl = resourceUrl;
    }

    @Override
    protected String getEventName() {
        return EVENT_NAME;
    }

    @Override
    protected Map addProperties(final Map props) {
        // A failure from put is swallowed, so the map is still returned and the event goes out
        // with only the shared properties.
        try {
            props.put(RESOURCE_URL_KEY, resourceUrl);
        } catch (Exception e) {
        }
        return props;
    }

}
