/*
 * Provides Hilt injection for JobFilterFragment on top of a plain AndroidX Fragment. The fragment
 * acts as its own GeneratedComponentManager: generatedComponent delegates to a
 * FragmentComponentManager created on first use. injectIfNeeded casts that component to
 * JobFilterFragmentInjector and fills the fields during onAttach. The Context returned by
 * getContext and the one behind the layout inflater are FragmentComponentManager wrappers. The
 * default ViewModel factory is routed through DefaultViewModelFactories. Because both onAttach
 * overloads call setup and injection, the wrapper null check and the injected flag keep each step
 * to one run.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import dagger.hilt.internal.UnsafeCasts;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.fragment.FragmentContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
/**
 * Hilt base for {@link JobFilterFragment}.
 *
 * <p>Dependencies are injected when the Fragment is attached.
 */
public abstract class Hilt_JobFilterFragment extends Fragment implements GeneratedComponentManager {
    private ContextWrapper contextWrapper;
    /**
     * Holds what FragmentContextFix reported when the wrapper was made. It only changes alongside
     * contextWrapper, so true implies a wrapper exists.
     */
    private boolean baseContextSet;

    /**
     * volatile so that the double-checked read in getComponentManager never sees a partly
     * constructed manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    Hilt_JobFilterFragment() {
        super();
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            baseContextSet = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Gets the Hilt-generated component manager.
     */
    public final FragmentComponentManager getComponentManager() {
        // The first null test avoids locking on every call. The second, under componentLock,
        // ensures two racing threads do not create two managers.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Creates the Hilt component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        // Runs only from within getComponentManager's lock. An override can return another manager
        // for this fragment.
        return new FragmentComponentManager(this);
    }

    /**
     * Inject the Fragment when it is attached.
     */
    protected void injectIfNeeded() {
        if (injected) {
            return;
        }
        // Flag set ahead of injection, so repeat calls from either onAttach overload, or after the
        // injector threw, do nothing.
        injected = true;
        ((JobFilterFragmentInjector) generatedComponent())
                .injectJobFilterFragment(((JobFilterFragment) UnsafeCasts.unsafeCast(this)));
    }

    /**
     * Declared below the methods, but as an instance field it is still false before any of them
     * run.
     */
    private boolean injected = false;

    @Nullable
    @Override
    public Context getContext() {
        // Null comes back only when there is no parent Context and baseContextSet is false. A
        // wrapper built earlier is kept through detach.
        if (super.getContext() == null && !baseContextSet) {
            // No parent Context, no inflater, and no injection.
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Called when the Fragment is attached to its parent.
     * <p>
     * injects the Fragment before rest of lifecycle method is called.
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The wrapper is built around the inflater, so inflated views receive a Context tied to
        // this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before initContextWrapper. At the first attach the wrapper is null and the check
        // passes. On reattach, the wrapper's Activity must match the new one, or checkState fails.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }
}
