/*
 * Connects an OrmLite fragment to Hilt, with the fragment acting as its own
 * GeneratedComponentManager. generatedComponent lazily builds one FragmentComponentManager under
 * componentLock, and inject uses that component to fill this instance as a BaseProgressFragment.
 * onAttach builds the context wrapper before injecting, getContext hands out that wrapper, and
 * view model requests go through Hilt's factory.
 */
package com.garreno.teltalio.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.j256.ormlite.android.apptools.OrmLiteBaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import app.inject.BaseProgressFragmentInjector;

abstract class HiltOrmLiteBaseFragment extends OrmLiteBaseFragment implements GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    private boolean contextAvailable;

    private void setupContextWrapper() {

        // Built once, on the first call that finds it null, and reused afterwards.
        if (contextWrapper == null) {

            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());

        }
    }

    // Generated component manager for Hilt Components/Modules
    private volatile FragmentComponentManager componentManager;

    /**
     * Gets the manager that holds the Hilt components, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // Volatile plus the recheck under the lock means only one manager is created even if two
        // threads race here.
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
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this) ;
    }

    private boolean injected = false;
    protected void inject() {
        // onAttach(Context) and onAttach(Activity) can both run for one attach, so the flag keeps
        // injection to a single pass.
        if (!injected) {
            injected = true;
            BaseProgressFragmentInjector injector = ((BaseProgressFragmentInjector) generatedComponent());
            // Assumes this instance is a BaseProgressFragment.
            injector.injectBaseProgressFragment((BaseProgressFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {

        // Returns null before attach, or after detach while the fix flag is enabled; otherwise the
        // Hilt wrapper stands in for the plain context.
        if (super.getContext() == null && !contextAvailable) {

            return null;

        } else {
            setupContextWrapper();
            return contextWrapper;
        }

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModelProvider(this) uses this factory, so Hilt view models are created with their
        // dependencies and others fall back to the default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setupContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a wrapper around the inflater lets views inflated from this fragment's
        // layouts reach the fragment's components.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper;
        // A repeat attach to the same activity passes; attaching to a different activity after a
        // wrapper exists throws IllegalStateException.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        setupContextWrapper();
        inject();
    }


}
