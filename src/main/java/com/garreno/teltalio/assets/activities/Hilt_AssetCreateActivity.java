package com.garreno.teltalio.assets.activities;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

/**
 * Base for AssetCreateActivity that injects its fields once, when the context becomes available.
 */
abstract class Hilt_AssetCreateActivity extends BaseLoggedInToolbarFragmentActivity
{

    private boolean injected = false;

    Hilt_AssetCreateActivity()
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
                Hilt_AssetCreateActivity.this.inject();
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
            ((AssetCreateActivityInjector) ((te.c_2) te.e_2.a(this)).s())
                    .injectAssetCreateActivity((AssetCreateActivity) te.e_2.a(this));
        }
    }
}
