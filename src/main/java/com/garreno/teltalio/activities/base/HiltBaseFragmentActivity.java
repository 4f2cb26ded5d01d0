package com.garreno.teltalio.activities.base;

import dagger.hilt.internal.UnsafeCasts;
import app.inject.ToolbarActivityInjector;

/**
 * Performs Hilt injection by hand for logged-in toolbar activities, on top of the fragment
 * activity's own injection.
 */
abstract class HiltBaseFragmentActivity extends BaseFragmentActivity {

    private boolean injected = false;

    /**
     * Runs once, after the fragment activity's injection.
     */
    @Override
    protected void inject() {
        super.inject();
        if (!injected) {
            injected = true;
            ToolbarActivityInjector injector = ((ToolbarActivityInjector) generatedComponent());
            // Assumes this instance is a BaseLoggedInToolbarFragmentActivity.
            injector.injectToolbarActivity((BaseLoggedInToolbarFragmentActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
