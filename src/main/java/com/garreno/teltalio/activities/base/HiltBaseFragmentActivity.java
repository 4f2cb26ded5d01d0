package com.garreno.teltalio.activities.base;

import dagger.hilt.internal.UnsafeCasts;
import app.inject.ToolbarActivityInjector;

/**
 * Performs Hilt injection by hand for logged-in toolbar activities; like AppSupportFragmentActivity,
 * its inject replaces the fragment activity's.
 */
abstract class HiltBaseFragmentActivity extends BaseFragmentActivity {

    private boolean injected = false;

    /**
     * Overrides the inherited inject; the flag limits it to one injection.
     */
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ToolbarActivityInjector injector = ((ToolbarActivityInjector) generatedComponent());
            // Assumes this instance is a BaseLoggedInToolbarFragmentActivity.
            injector.injectToolbarActivity((BaseLoggedInToolbarFragmentActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
