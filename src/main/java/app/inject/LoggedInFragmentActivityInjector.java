/*
 * Single-method contract for injecting dependencies into a non-null BaseLoggedInFragmentActivity
 * instance.
 */
package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;

public interface LoggedInFragmentActivityInjector {
    void injectLoggedInFragmentActivity(@NonNull BaseLoggedInFragmentActivity baseLoggedInFragmentActivity);
}
