package com.garreno.teltalio.diagnostics;

import app.ui2.SelfCheckListener;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import di.Casts;
import di.ComponentContext;
import factories.HiltViewModelFactories;

/** Base activity that injects the dependencies of SelfCheckActivity once a context is available. */
abstract class DiagnosticsBaseActivity extends AppCompatActivity implements ComponentContext {

    /**
     * Registered in the constructor so injection runs when the context becomes available, inside
     * onCreate and before subclass fields are used.
     */
    DiagnosticsBaseActivity() {
        this.registerContextListener();
    }

    /**
     * volatile with the double-checked lock below ensures the manager is created once, even if
     * threads race.
     */
    private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

    private final Object componentLock = new Object();

    /**
     * Ensures injection happens at most once per instance, even if the listener fires again.
     */
    private boolean injected = false;

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.a_2(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a re-entrant call does nothing.
            injected = true;
            ((SelfCheckListener) getComponent()).onSelfCheck((SelfCheckActivity) Casts.cast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models obtained through ViewModelProvider(this)
        // receive injected dependencies.
        return HiltViewModelFactories.createFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object getComponent() {
        return getComponentManager().s();
    }
}
