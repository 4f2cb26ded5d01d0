package app.analytics;

import android.os.Build;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import app.data.store.DatabaseHelpers;

/**
 * A superclass representing a robust App Center Event.
 * <p>Every event will log the Employee's current Company, the App's API environment and relevant
 * Android System information. All Events should extend this class and specify their individual eventName
 * and override {@link #addProperties} to add more specific properties to the Event.</p>
 *
 */
public abstract class AnalyticsEvent {

    /**
     * Shared by every event subclass; built once and reused until a company name has been stored.
     */
    private static Map cachedProperties;
    private static final int LIMIT = 125;

    private static final String COMPANY_KEY = "Company";
    private static final String ENVIRONMENT_KEY = "Environment";
    private static final String ANDROID_SYSTEM_KEY = "Android System";

    /**
     * Override this to provide the Event name
     * @return the desired Event name for the subclass Event
     */
    protected abstract String getEventName();

    /**
     * Override this to add properties specific to an Event. The superclass Event properties
     * are added first, so only Event specific properties should be added
     * @param props the properties map that will be sent to App Center
     * @return the props Map to send to App Center
     */
    protected Map addProperties(final Map props) {
        return props;
    }

    /**
     * Tracks the Event properly in AppCenter
     */
    public final void track() {
        // Any failure while building or sending is printed and swallowed, so tracking never throws
        // into the caller.
        try {
            final Map props = buildProperties();
            // The return value is ignored, so subclasses must put into the map they are given
            // rather than return a new one.
            addProperties(props);
            Analytics.trackEvent(getEventName(), props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map buildProperties() {
        // The cache is rebuilt until the company lookup succeeds, for example while no employee
        // record can be loaded yet.
        if (cachedProperties == null || !cachedProperties.containsKey(COMPANY_KEY)) {
            final Map props = new HashMap();
            // Each property has its own try, so one failing lookup still leaves the others in the
            // map.
            try {
                props.put(ENVIRONMENT_KEY, AppPreferences.getServerUrl(Teltalio.getAppContext()));
            } catch (Exception e) {
            }
            try {
                props.put(ANDROID_SYSTEM_KEY, "OS SDK Level: " + Build.VERSION.SDK_INT +
                        ", Device: " + Build.DEVICE + " (" + Build.MODEL + ")");
            } catch (Exception e) {
            }
            try {
                final Employee employee = DatabaseHelpers.getDefaultHelper().getEmployeeRuntimeDao().queryForId(AppPreferences.getEmployeeId(Teltalio.getAppContext()));
                final Company company = employee.getCompany();
                company.refresh();
                props.put(COMPANY_KEY, company.getName());
            } catch (Exception e) {
            }
            // Cached even without a company, so the next event retries the whole build.
            cachedProperties = props;
        }
        // A copy, so subclass properties never leak into the shared cache or into other events.
        return new HashMap(cachedProperties);
    }
}
