/*
 * Supplies a fixed, fully qualified view-model class name as a string.
 */
package app.settings2;

public abstract class SecurityViewModelName {
    public static String getClassName() {
        return "com.garreno.teltalio.settings.fragments.SettingsSecurityViewModel";
    }
}
