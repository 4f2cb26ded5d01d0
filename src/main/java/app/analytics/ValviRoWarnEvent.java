package app.analytics;

/**
 * An App Center Analytics Event that tracks a lone worker warning
 */
public class ValviRoWarnEvent extends AnalyticsEvent {
    /**
     * Adds no properties of its own; only the shared company, environment and system properties
     * are sent.
     */
    private static final String EVENT_NAME = "LONE_WORKER_WARN";

    public ValviRoWarnEvent() {
        super();
    }

    @Override
    protected String getEventName() {
        return EVENT_NAME;
    }
}
