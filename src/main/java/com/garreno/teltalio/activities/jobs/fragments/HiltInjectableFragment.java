package com.garreno.teltalio.activities.jobs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.fragment.FragmentContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
/**
 * Hilt base fragment that injects {@link ContractListFragment} once it is attached.
 */
public abstract class HiltInjectableFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Created on first attach and reused, wrapping the attach context with this fragment's
     * component.
     */
    private ContextWrapper contextWrapper;
    // When set, getContext() returns the wrapper even while the fragment has no context
    private boolean contextChecked;

    /**
     * volatile together with componentLock gives double-checked locking, so only one manager is
     * ever created even if first calls race.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call inject(). This flag keeps injection to once per instance.
     */
    private boolean injected = false;

    HiltInjectableFragment() {
        super();
    }

    private void injectContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager used by this class.
     * <p>
     * Most users should not need this. See {@link #generatedComponent()}
     *
     */
    public final FragmentComponentManager getComponentManager() {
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
     * Creates a new component manager for a fragment.
     * <p>
     * Called once, when it's first retrieved through {@link #getComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment.
     * <p>
     * Is a no-op if injection has already be called.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            Object component = generatedComponent();
            // The component must implement ContractListFragmentInjector and this instance must be
            // a ContractListFragment, or these casts throw.
            ContractListFragmentInjector injector = (ContractListFragmentInjector) component;
            ContractListFragment contractListFragment = (ContractListFragment) UnsafeCasts.unsafeCast(this);
            injector.injectContractListFragment(contractListFragment);
        }
    }

    @Override
    @Nullable
    public Context getContext() {
        // Returns null while detached unless the flag is set. Otherwise it returns the wrapper
        // built on first attach.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        injectContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectContextWrapper();
        inject();
    }

    @CallSuper
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater see the Hilt wrapper as their context.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to a different activity than the first one fails, because the stored wrapper
        // would still point at the old activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        injectContextWrapper();
        inject();
    }

}
