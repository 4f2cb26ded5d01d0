/*
 * Performs Hilt member injection for AssetViewerActivity. The constructor registers a listener,
 * and when the activity's context becomes available the listener calls inject(). inject() gets
 * AssetViewerActivityInjector from the activity's component manager and injects the activity.
 */
package com.garreno.teltalio.assets.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_AssetViewerActivity extends BaseLoggedInToolbarFragmentActivity
{

    private boolean injected = false;

    Hilt_AssetViewerActivity()
    {
        super();
        setupContextListener();
    }

    private void setupContextListener()
    {
        addOnContextAvailableListener(new OnContextAvailableListener()
        {
            @Override
            public void onContextAvailable(Context ctx)
            {
                Hilt_AssetViewerActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject()
    {
        // The flag makes later calls do nothing, so injection happens at most once per instance,
        // however often inject() is called.
        if (!injected)
        {
            injected = true;
            // injects this activity once through the generated component
            ((AssetViewerActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectAssetViewerActivity((AssetViewerActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
