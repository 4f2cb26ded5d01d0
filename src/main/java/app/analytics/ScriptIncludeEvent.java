/*
 * Sends a job's script include as an analytics event. The inherited track() gathers the shared
 * properties first, then this class adds the include URL and the job's template identifier.
 */
package app.analytics;

import com.garreno.teltalio.models.Job;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * An App Center Analytics Event that tracks a Job Template Script Include
 */
public class ScriptIncludeEvent extends AnalyticsEvent {
    private static final String EVENT_NAME = "SCRIPT_INCLUDE";

    private static final String INCLUDE_URL_KEY = "Include Url";
    private static final String JOB_TEMPLATE_KEY = "Job Template";

    @NotNull private final Job job;
    @NotNull private final String includeUrl;

    public ScriptIncludeEvent(@NotNull String includeUrl, @NotNull Job job) {
        super();
        this.includeUrl = includeUrl;
        this.job = job;
    }

    @Override
    protected String getEventName() {
        return EVENT_NAME;
    }

    @Override
    protected Map addProperties(final Map props) {
        // Both puts share one try. If reading the template identifier throws, the URL stays in the
        // map, the template key is left out, and the event is still sent.
        try {
            props.put(INCLUDE_URL_KEY, includeUrl);
            props.put(JOB_TEMPLATE_KEY, job.getJobTemplate().getIdentifier());
        } catch (Exception e) {
        }
        return props;
    }

}
