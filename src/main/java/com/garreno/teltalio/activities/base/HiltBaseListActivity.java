package com.garreno.teltalio.activities.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import app.inject.LoggedInListActivityInjector;

/**
 * Performs Hilt injection by hand on top of BaseActivity for logged-in list activities.
 */
abstract class HiltBaseListActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private final Object componentLock = new Object();

    // Generated component manager for Hilt Components/Modules
    private volatile ActivityComponentManager componentManager;

    /**
     * Gets the manager that holds the Hilt components, creating it on first use.
     */
    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking; volatile makes the manager visible to other threads once it is
        // built.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the manager that holds the Hilt components.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this) ;
    }

    /**
     * Registered at construction so injection runs as soon as a context is available during
     * creation.
     */
    HiltBaseListActivity() {
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    // Injects once the context becomes available
    private boolean injected = false;

    /**
     * Runs once; the flag ignores any later context callbacks.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            LoggedInListActivityInjector injector = ((LoggedInListActivityInjector) generatedComponent());
            // Assumes this instance is a BaseLoggedInListActivity.
            injector.injectLoggedInListActivity((BaseLoggedInListActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one, so view models from this activity can receive
        // injected dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Hilt fragments find their host activity's components through this holder.
     */
    @Override
    public final GeneratedComponentManager<?> componentManager() {
        return getComponentManager();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

}
