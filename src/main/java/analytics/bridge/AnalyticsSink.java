/*
 * Contract for recording analytics events and user properties by origin.
 */
package analytics.bridge;

import android.os.Bundle;

public interface AnalyticsSink {
    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);
}
