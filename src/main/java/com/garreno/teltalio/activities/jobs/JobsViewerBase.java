/*
 * Injects the jobs viewer activity's dependencies once its context is available. The constructor
 * registers a listener that calls inject, which gets a JobsViewerComponent from the Hilt generated
 * component manager this activity is cast to and injects into it as a JobsViewerActivity.
 */
package com.garreno.teltalio.activities.jobs;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

abstract class JobsViewerBase extends BaseLoggedInToolbarFragmentActivity {
    private boolean injected = false;
    JobsViewerBase() {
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
        // The flag limits injection to one run per instance, even if inject is called again.
        if(!injected) {
            injected = true;
            // Inject dependencies once, through the generated component
            JobsViewerComponent component = (JobsViewerComponent) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
            // Works only when the concrete activity is a JobsViewerActivity; otherwise the cast
            // throws.
            component.inject((JobsViewerActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
