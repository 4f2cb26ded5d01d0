/*
 * Single-method contract for injecting dependencies into a non-null BaseLoggedInListActivity.
 */
package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseLoggedInListActivity;

public interface LoggedInListActivityInjector {
    void injectLoggedInListActivity(@NonNull BaseLoggedInListActivity lia);
}
