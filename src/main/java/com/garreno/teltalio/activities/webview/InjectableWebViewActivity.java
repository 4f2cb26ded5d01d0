/*
 * Delays Hilt field injection until the activity's context is available. The constructor registers
 * a context listener that calls inject, and inject casts this activity to its generated component
 * manager and injects it as a JQueryWebView. The registered flag keeps injection to a single run.
 */
package com.garreno.teltalio.activities.webview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.webview.JQueryWebViewInjector;

import com.garreno.teltalio.binders.BindableMessagingFragmentActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableWebViewActivity extends BindableMessagingFragmentActivity {

    /**
     * Set before injecting, so a repeated onContextAvailable or a direct call to inject does
     * nothing.
     */
    private boolean registered = false;

    InjectableWebViewActivity() {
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

    @Override
    protected void inject() {
        if (registered) {
            return;
        }
        registered = true;

        JQueryWebViewInjector injector = ((JQueryWebViewInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(InjectableWebViewActivity.this)).generatedComponent());
        // The cast requires the concrete activity to be a JQueryWebView.
        injector.injectJQueryWebView((JQueryWebView) UnsafeCasts.unsafeCast(this));

    }

}
