/*
 * Builds Navigation component directions from the settings screen to six settings sub-screens,
 * with one static factory per destination. Each factory returns an ActionOnlyNavDirections
 * wrapping a fixed action id and no arguments. Callers can hand the result straight to a
 * NavController's navigate.
 */
package app.settings2;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garreno.teltalio.R;

public abstract class SettingsNavDirections {
    public static NavDirections toCompanySettings() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsCompanyFragment);
    }

    public static NavDirections toImagesSettings() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsImagesFragment);
    }

    public static NavDirections toLocationSettings() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsLocationFragment);
    }

    public static NavDirections toSecuritySettings() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsSecurityFragment);
    }

    public static NavDirections toStorageSettings() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsStorageFragment);
    }

    public static NavDirections toSyncSettings() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsSyncFragment);
    }
}
