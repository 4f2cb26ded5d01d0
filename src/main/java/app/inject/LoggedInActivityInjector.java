/*
 * Single-method contract for injecting dependencies into a non-null BaseLoggedInActivity.
 */
package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseLoggedInActivity;

public interface LoggedInActivityInjector {
    void injectLoggedInActivity(@NonNull BaseLoggedInActivity baseLoggedInActivity);
}
