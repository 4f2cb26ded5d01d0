/*
 * Single-method contract for injecting dependencies into a non-null
 * BaseLoggedInToolbarFragmentActivity.
 */
package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

public interface ToolbarActivityInjector {
    void injectToolbarActivity(@NonNull BaseLoggedInToolbarFragmentActivity activity);
}
