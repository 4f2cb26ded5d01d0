/*
 * Gives a dialog fragment Hilt dependency injection by hand. A lazily built
 * FragmentComponentManager supplies the component. On attach the fragment wraps its context and
 * then injects itself once as a DialogEmployeeSelect. getContext and onGetLayoutInflater return
 * Hilt context wrappers, so lookups and inflated views see the fragment's component, and the
 * default view model factory is routed through Hilt's fragment factory.
 */
package com.garreno.teltalio.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.DialogEmployeeSelectInjector;
import app.fragment.FragmentContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base dialog fragment that wires up Hilt injection by hand.
 */
abstract class HiltDialogBase extends DialogFragment
        implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * Set from the FragmentContextFix check when the wrapper is built; once true, getContext keeps
     * returning the wrapper even if the base context is gone.
     */
    private boolean contextReady;
    private final Object componentLock = new Object();
    /**
     * Volatile so the double-checked locking in componentManager hands other threads a fully built
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    @Override
    public Context getContext() {
        // Before attach there is neither a base context nor a wrapper, so null is returned instead
        // of wrapping null.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager(){
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The injected flag stops the two onAttach overloads, which can both run for one attach, from
     * injecting twice.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((DialogEmployeeSelectInjector) generatedComponent()).injectDialogEmployeeSelect((DialogEmployeeSelect) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater into a Hilt wrapper lets views inflated in this fragment resolve
        // the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Attaching again to a different activity would leave the wrapper bound to the old one, so
        // this check rejects it. The first attach, with no wrapper yet, always passes.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
