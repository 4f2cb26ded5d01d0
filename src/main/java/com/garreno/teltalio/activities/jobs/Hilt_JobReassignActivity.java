/*
 * The constructor ties injection to the activity's context-available callback, so members are
 * injected during creation, before subclass code can use them. The overriding inject replaces the
 * one inherited from BaseLoggedInToolbarFragmentActivity, and its flag turns any later call into a
 * no-op.
 */
package com.garreno.teltalio.activities.jobs;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of JobReassignActivity: injects it once, through the generated component, as soon as a context becomes
 * available.
 */
public abstract class Hilt_JobReassignActivity extends BaseLoggedInToolbarFragmentActivity {
    /**
     * Set by the first inject call; every later call then returns at once.
     */
    private boolean injected = false;

    public Hilt_JobReassignActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            // Both casts are unchecked, and a mismatch fails here at run time; the component's
            // inject takes the concrete JobReassignActivity.
            JobReassignComponent component = (JobReassignComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
            component.inject((JobReassignActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
