/*
 * Supplies the dependency-injection setup for a fragment built with a fixed content layout,
 * injecting the concrete SelectSubcontractorFragment. On attach, the host context is wrapped first
 * and members are then injected once, using the component of a FragmentComponentManager that is
 * created lazily under a lock. getContext returns the wrapper, and onGetLayoutInflater clones the
 * inflater around a new wrapper, so both lookups and views reach the component. The default
 * ViewModel factory is wrapped by Hilt's fragment factory.
 */
package com.garreno.teltalio.ui.job.create;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.fragment.FragmentContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import job.create.SelectSubcontractorFragmentInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
public abstract class SelectSubcontractorBaseFragment extends Fragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix;
    private volatile FragmentComponentManager componentManager;
    /**
     * Synchronizes only the first creation of componentManager; after that the volatile read
     * returns without locking.
     */
    private final Object componentLock = new Object();
    /**
     * Marked true before injecting, so repeated attach callbacks do not inject the same instance
     * again.
     */
    private boolean injected = false;

    SelectSubcontractorBaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            // Created only when absent; the flag below is read from the same base context at that
            // moment.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // The second null check stops two threads that passed the outer check from each
                // creating a manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Override point for the manager; componentManager calls it no more than once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // member injection runs only once, on the first attach
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;

            // The component must implement this fragment's injector interface; otherwise the cast
            // throws.
            SelectSubcontractorFragmentInjector injector = ((SelectSubcontractorFragmentInjector) generatedComponent());
            // The base is passed as SelectSubcontractorFragment, which holds only when the runtime
            // instance is that subclass.
            SelectSubcontractorFragment descriptionFragment = (SelectSubcontractorFragment) UnsafeCasts.unsafeCast(this);
            injector.inject(descriptionFragment);
        }
    }

    @Override
    public Context getContext() {
        // While detached, this returns null unless the fix is disabled, in which case the wrapper
        // is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Reattaching is accepted only to the same activity the current wrapper was built from; a
        // different activity fails the check.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Gives inflated views a wrapped context so they can resolve through the fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
