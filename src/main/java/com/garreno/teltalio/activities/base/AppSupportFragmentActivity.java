/*
 * Adds a context-available injection hook to BaseFragmentActivity, injecting through
 * LoggedInFragmentActivityInjector into the instance cast as BaseLoggedInFragmentActivity.
 */
package com.garreno.teltalio.activities.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import app.inject.LoggedInFragmentActivityInjector;

abstract class AppSupportFragmentActivity extends BaseFragmentActivity {

    AppSupportFragmentActivity() {
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    // Injects once the context becomes available
    private boolean injected = false;
    /**
     * Overrides the inherited inject, so any inherited call lands here. injected limits it to one
     * injection.
     */
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            // The explicit casts throw ClassCastException unless the instance implements
            // GeneratedComponentManager and is a BaseLoggedInFragmentActivity.
            LoggedInFragmentActivityInjector injector = ((LoggedInFragmentActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            injector.injectLoggedInFragmentActivity((BaseLoggedInFragmentActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
