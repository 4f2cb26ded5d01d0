/*
 * Connects a fragment to Dagger Hilt: it wraps the host context in a component-aware context,
 * lazily builds a FragmentComponentManager, and injects the SubcontractListFragment subclass once
 * on attach. Both onAttach overloads create the component context before calling inject().
 * getContext and onGetLayoutInflater hand out wrappers tied to this fragment's component. The
 * default ViewModel factory is routed through Hilt's fragment factory.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.fragment.FragmentContextFix;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_SubcontractListFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the unlocked first check in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Set before the injection call, so a repeated onAttach does not inject a second time.
     */
    private boolean injected = false;

    private ContextWrapper componentContext;
    /**
     * True when FragmentContextFix reports the fix disabled; getContext then keeps returning the
     * wrapper after the fragment detaches.
     */
    private boolean baseContextSet;

    Hilt_SubcontractListFragment() {}

    // Lazily creates the wrapped component context.
    private void ensureComponentContext() {
        if (componentContext == null) {
            // Built only once, so later calls keep the wrapper around the first base context.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            baseContextSet = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking: only the first caller creates the manager, and later calls
            // skip the lock.
            synchronized (componentManagerLock) {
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
     * Injects this fragment once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SubcontractListFragmentInjector) generatedComponent())
                    .injectSubcontractListFragment((SubcontractListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // While detached, with the fix enabled, this returns null instead of a stale wrapper.
        if (super.getContext() == null && !baseContextSet) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so that views inflated for this fragment get a context tied to its
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    // Returns the component held by the component manager
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A later attach to a different activity fails here, because the existing wrapper and the
        // injected members belong to the first activity.
        dagger.hilt.internal.Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureComponentContext();
        inject();
    }
}
