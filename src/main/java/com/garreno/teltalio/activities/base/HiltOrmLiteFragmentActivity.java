/*
 * Connects an OrmLite fragment activity to Hilt. A listener added in the constructor runs inject
 * once the context is available. inject takes the component from the lazily created
 * ActivityComponentManager as a FragmentActivityInjector and injects this instance as a
 * BaseFragmentActivity. The same manager is exposed to fragments, and Hilt's view model factory is
 * supplied on top of it.
 */
package com.garreno.teltalio.activities.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.j256.ormlite.android.apptools.OrmLiteBaseFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import app.inject.FragmentActivityInjector;

abstract class HiltOrmLiteFragmentActivity extends OrmLiteBaseFragmentActivity implements GeneratedComponentManagerHolder {

    private final Object componentLock = new Object();

    // Generated component manager for Hilt Components/Modules
    private volatile ActivityComponentManager componentManager;

    /**
     * Gets the manager that holds the Hilt components, creating it on first use.
     */
    public final ActivityComponentManager getComponentManager() {
        // Double-checked creation: the volatile read avoids locking once set, and the recheck
        // inside componentLock stops racing threads from building two managers.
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

    HiltOrmLiteFragmentActivity() {
        // Runs during construction, so the listener is in place before onCreate dispatches the
        // context callback.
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
    protected void inject() {
        // The flag keeps a repeated listener or subclass call from injecting twice; the cast
        // requires the concrete instance to be a BaseFragmentActivity, or a ClassCastException is
        // thrown.
        if (!injected) {
            injected = true;
            FragmentActivityInjector injector = ((FragmentActivityInjector) generatedComponent());
            injector.injectFragmentActivity((BaseFragmentActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so ViewModelProvider(this) can build Hilt view models and
        // falls back for the rest.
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
