package com.garreno.teltalio.assets.activities;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

/**
 * Base for AssetSearchActivity that injects its fields once, when the context becomes available.
 */
public abstract class Hilt_AssetSearchActivity extends BaseLoggedInToolbarFragmentActivity
{

    private boolean injected = false;

    Hilt_AssetSearchActivity()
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
                Hilt_AssetSearchActivity.this.inject();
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
            ((AssetSearchActivityInjector) ((te.c_2) te.e_2.a(this)).s())
                    .injectAssetSearchActivity((AssetSearchActivity) te.e_2.a(this));
        }
    }
}
