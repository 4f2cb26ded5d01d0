/*
 * Persists the employee configuration that ConfigLoader downloads and exposes it through typed
 * getters. Writes go through the public setters and clear. Reads go through private getters with a
 * default per key, and every can* getter defaults to true. One key, gps_time_interval_secs, passes
 * through DateTimeUtils.secondsToMillis on write.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.garreno.teltalio.utils.DateTimeUtils;

/**
 * Reads and writes the private "employee_configs" preferences; each getter's default applies when
 * the key is absent or after clear.
 */
public class SettingsStore {
    private Context context;
    public SettingsStore(Context context) {
        this.context = context;
    }

    /**
     * Fetched on each call rather than held; Android returns the same cached instance for a given
     * name within the process.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("employee_configs",Context.MODE_PRIVATE);
    }

    public void setInt(String name, int value) {
        // Only this key is converted, so callers pass it in seconds and getGpsTimeIntervalSecs
        // returns the converted value. Other ints are stored as given.
        if (name.equals("gps_time_interval_secs")) {
            value = DateTimeUtils.secondsToMillis(value);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        getPrefs().edit().putInt(name, value).apply();
    }
    private int getInt(String name, int defValue) {
        return getPrefs().getInt(name, defValue);
    }

    public void setString(String name, String value) {
        getPrefs().edit().putString(name, value).apply();
    }
    private String getString(String name, String defValue) {
        return getPrefs().getString(name, defValue);
    }

    public void setBoolean(String name, boolean value) {
        getPrefs().edit().putBoolean(name, value).apply();
    }
    private boolean getBoolean(String name, boolean defValue) {
        return getPrefs().getBoolean(name, defValue);
    }

    /**
     * ConfigLoader calls this before each download, which resets every getter to its default until
     * new values arrive.
     */
    public void clear() {
        getPrefs().edit().clear().apply();
    }
    // Permissions
    public boolean canChangeJobAssignTime() {
        // Permissions default to true, so features stay available when the configuration has not
        // loaded or lacks the key.
        return getBoolean("can_change_job_assign_time", true);
    }
    public boolean canCompleteJobs() {
        return getBoolean("can_complete_jobs", true);
    }
    public boolean canCreateJobs() {
        return getBoolean("can_create_jobs", true);
    }
    public boolean canEditJobDetails() {
        return getBoolean("can_edit_job_details", true);
    }
    public boolean canIncompleteJobs() {
        return getBoolean("can_incomplete_jobs", true);
    }
    public boolean canReassignJobs() {
        return getBoolean("can_reassign_jobs", true);
    }
    public boolean canRejectJobs() {
        return getBoolean("can_reject_jobs", true);
    }
    public boolean canUseValviRoIfAvailable() {
        return getBoolean("can_use_lone_worker_if_available", true);
    }
    public boolean canViewPortal() {
        return getBoolean("can_view_portal", true);
    }
    public boolean canViewAssetJobs() {
        return getBoolean("can_view_asset_jobs", true);
    }
    public boolean canViewAssetManagement() {
        return getBoolean("can_view_asset_management", true);
    }
    public boolean canViewAssetSearchMenu() {
        return getBoolean("can_view_asset_search_menu", true);
    }
    public boolean canViewCrm() {
        return getBoolean("can_view_crm", true);
    }
    public boolean canViewCrmHistory() {
        return getBoolean("can_view_crm_history", true);
    }
    public boolean canViewGpsShortcutButton() {
        return getBoolean("can_view_gps_shortcut_button", true);
    }
    public boolean canViewJobs() {
        return getBoolean("can_view_jobs", true);
    }
    public boolean canViewProjects() {
        return getBoolean("can_view_projects", true);
    }
    public boolean canViewShifts() {
        return getBoolean("can_view_shifts", true);
    }
    public boolean isContextMenuDisabled() {
        // The one boolean that defaults to false, because true here turns a feature off rather
        // than on.
        return getBoolean("disable_job_list_context_menu", false);
    }
    public int getGpsTimeIntervalSecs() {
        // Returns the stored value unchanged, which setInt has already converted. The default of 5
        // * 60 * 1000 = 300000 is on that converted scale.
        return getInt("gps_time_interval_secs", 5 * 60 * 1000); // 5 mins
    }
    public String getMobilePortalUrl()  {
        return getString("mobile_portal_url", "https://app.example/mobile");
    }
    /**
     * Maps a permission to a view visibility; for example, toVisibility(canViewCrm()) gives GONE
     * when CRM is not allowed.
     */
    public int toVisibility(boolean value) {
        return value ? View.VISIBLE : View.GONE;
    }
}
