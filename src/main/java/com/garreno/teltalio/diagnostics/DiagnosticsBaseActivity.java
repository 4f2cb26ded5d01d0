/*
 * Injects a SelfCheckActivity's dependencies through a Hilt-generated component. The constructor
 * registers a context-available listener, which calls inject. inject gets the component from a
 * lazily built ActivityComponentManager and passes it this instance cast to SelfCheckActivity. The
 * manager is built once under a lock and kept in a volatile field.
 */
package com.garreno.teltalio.diagnostics;

import app.ui2.SelfCheckActivityInjector;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/** Base activity that injects the dependencies of SelfCheckActivity once a context is available. */
abstract class DiagnosticsBaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

    DiagnosticsBaseActivity() {
        this.registerContextListener();
    }

    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Double-checked locking. The volatile read skips the lock once the field is set. The second
     * null check inside the lock stops two threads that both saw null from each building a
     * manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so any later context-available callback injects nothing again.
            injected = true;
            ((SelfCheckActivityInjector) generatedComponent()).injectSelfCheckActivity((SelfCheckActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so ViewModels requested through ViewModelProvider come from
        // Hilt's activity factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
