package com.garreno.teltalio.activities.jobs;

import android.content.Context;

import com.garreno.teltalio.binders.BindableMessagingToolbarActivity;

/**
 * Injection is triggered when a context becomes available and runs at most once per instance.
 */
abstract class JobFormViewerBase extends BindableMessagingToolbarActivity {
    private boolean injected = false;
    JobFormViewerBase() {
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new a.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag keeps a second call, from the listener or a subclass, from injecting again.
        if(!injected) {
            injected = true;
            // Inject dependencies once, through the generated component
            JobFormViewerComponent component = (JobFormViewerComponent) ((te.c_2) te.e_2.a(this)).s();
            component.inject((JobFormViewerActivity) te.e_2.a(this));
        }
    }
}
