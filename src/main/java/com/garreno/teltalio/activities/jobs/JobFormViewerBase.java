/*
 * Runs dependency injection for the job form viewer activity once its context is available. The
 * constructor registers a listener that calls inject, which casts this activity to a Hilt
 * generated component manager, gets a JobFormViewerComponent and injects into this activity as a
 * JobFormViewerActivity.
 */
package com.garreno.teltalio.activities.jobs;

import android.content.Context;

import com.garreno.teltalio.binders.BindableMessagingToolbarActivity;

abstract class JobFormViewerBase extends BindableMessagingToolbarActivity {
    private boolean injected = false;
    JobFormViewerBase() {
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag turns every call after the first into a no-op, so injection happens at most
        // once per instance.
        if(!injected) {
            injected = true;
            // Inject dependencies once, through the generated component
            JobFormViewerComponent component = (JobFormViewerComponent) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
            // The cast holds only when the concrete activity is a JobFormViewerActivity.
            component.inject((JobFormViewerActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
