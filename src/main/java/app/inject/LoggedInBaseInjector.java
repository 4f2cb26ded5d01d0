/*
 * Contract for injecting dependencies into a non-null BaseFragment.
 */
package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseFragment;

public interface LoggedInBaseInjector {
    void injectBaseFragment(@NonNull BaseFragment baseFragment);
}
