package com.garreno.teltalio.crm.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import crm.CRMCustomerActivityInjector;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class CRMBaseActivity extends BaseLoggedInToolbarFragmentActivity {
    private boolean initialized = false;

    CRMBaseActivity () {
        // Registered in the constructor so injection happens as soon as a context exists, before
        // onCreate.
        setupContextListener ();
    } // end constructor()

    private void setupContextListener () {
        // Inject the dependencies once the context becomes available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject ();
            } // end onContextAvailable()
        }); // end addOnContextAvailableListener
    } // end setupContextListener()

    @Override
    protected void inject() {
        // Only inject the first time.
        if (!initialized) {
            // Set before injecting, so repeated context callbacks or direct calls never inject
            // twice.
            initialized = true;

            ((CRMCustomerActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).
                    injectCRMCustomerActivity ((CRMCustomerActivity) UnsafeCasts.unsafeCast (this));
        } // end if
    } // end inject()
} // end abstract class
