package com.garreno.teltalio.assets.activities;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

/**
 * Base for AssetViewerActivity that injects its fields once, when the context becomes available.
 */
abstract class Hilt_AssetViewerActivity extends BaseLoggedInToolbarFragmentActivity
{

    private boolean injected = false;

    Hilt_AssetViewerActivity()
    {
        super();
        // Registered in the constructor so injection happens before onCreate runs.
        setupContextListener();
    }

    private void setupContextListener()
    {
        addOnContextAvailableListener(new a.b_2()
        {
            @Override
            public void a(Context ctx)
            {
                Hilt_AssetViewerActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject()
    {
        // The flag keeps repeated callbacks from injecting twice.
        if (!injected)
        {
            injected = true;
            // injects this activity once through the generated component
            ((AssetViewerActivityInjector) ((te.c_2) te.e_2.a(this)).s())
                    .injectAssetViewerActivity((AssetViewerActivity) te.e_2.a(this));
        }
    }
}
