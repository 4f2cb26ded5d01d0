/*
 * Fetches the employee's mobile configuration from the API and copies the listed keys into
 * SettingsStore. The store is cleared first, so if the request or the
 * employee_mobile_configuration object fails, every setting falls back to its SettingsStore
 * default. A key that is missing or of the wrong type is skipped on its own and also reads as its
 * default. These errors are only printed.
 */
package app.settings;

import android.content.Context;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;

import com.garreno.teltalio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    private SettingsStore store;
    public ConfigLoader(Context context) {
        this.store = new SettingsStore(context);
    }

    /**
     * Holds the last configuration object read. It stays null until a response supplies one, and
     * the apply methods check for that.
     */
    private JSONObject config;

    public void loadConfig() {
        try {
            store.clear();
            JSONObject response = new ApiRequestBuilder()
                                            .get(R.string.api_uri_employee_configuration)
                                            .getResponseJson();
            config = response.getJSONObject("employee_mobile_configuration");

            // Keys are stored under the same names that SettingsStore reads. A key left out of
            // this list is not stored by this loader.
            applyBoolean("can_create_jobs");
            applyBoolean("can_view_jobs");
            applyBoolean("can_view_crm");
            applyBoolean("can_view_crm_history");
            applyBoolean("can_view_shifts");
            applyBoolean("can_view_gps_shortcut_button");
            applyBoolean("can_view_asset_management");
            applyBoolean("can_use_lone_worker_if_available");
            applyInt("gps_minimum_accuracy_meters");
            // SettingsStore.setInt passes this key through DateTimeUtils.secondsToMillis before
            // storing it.
            applyInt("gps_time_interval_secs");
            applyBoolean("can_view_portal");
            applyString("mobile_portal_url");
            applyBoolean("can_view_asset_jobs");
            applyBoolean("can_view_asset_search_menu");
            applyBoolean("can_reject_jobs");
            applyBoolean("can_reassign_jobs");
            applyBoolean("can_change_job_assign_time");
            applyBoolean("can_incomplete_jobs");
            applyBoolean("can_edit_job_details");
            applyBoolean("disable_job_list_context_menu");
            applyBoolean("can_complete_jobs");
            applyBoolean("can_view_projects");
        } catch (CodedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each apply method reads the key with the typed org.json getter and stores it. On
     * JSONException the key is left unset.
     */
    private void applyInt(String key) {
        if (config != null) {
            try {
                int value = config.getInt(key);
                store.setInt(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void applyBoolean(String key) {
        if (config != null) {
            try {
                boolean value = config.getBoolean(key);
                store.setBoolean(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void applyString(String key) {
        if (config != null) {
            try {
                String value = config.getString(key);
                store.setString(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
