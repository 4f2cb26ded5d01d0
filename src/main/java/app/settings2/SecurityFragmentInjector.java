/*
 * Declares one method that receives a SettingsSecurityFragment instance; what it does with it is
 * left to implementers.
 */
package app.settings2;

import com.garreno.teltalio.settings.fragments.SettingsSecurityFragment;

public interface SecurityFragmentInjector {
    void injectSecurityFragment(SettingsSecurityFragment settingsSecurityFragment);
}
