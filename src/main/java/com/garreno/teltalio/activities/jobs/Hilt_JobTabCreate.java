/*
 * A listener added in the constructor runs inject once the activity's context exists, so injection
 * happens during creation. This override stands in for the inherited inject from
 * BaseLoggedInToolbarFragmentActivity, and a flag guards against repeats.
 */
package com.garreno.teltalio.activities.jobs;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of JobTabCreate: injects it once, through the generated component, as soon as a context becomes
 * available.
 */
public abstract class Hilt_JobTabCreate extends BaseLoggedInToolbarFragmentActivity {
    /**
     * Turns true on the first injection so that repeated calls do nothing.
     */
    private boolean injected = false;

    public Hilt_JobTabCreate() {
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
            // The generated component is obtained through unchecked casts, so a mismatch fails at
            // run time. Its inject needs the concrete JobTabCreate type.
            JobTabCreateComponent component = (JobTabCreateComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
            component.inject((JobTabCreate) UnsafeCasts.unsafeCast(this));
        }
    }
}
