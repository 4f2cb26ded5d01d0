/*
 * Base fragment that connects a settings fragment to Hilt: it wraps the host context, builds one
 * component manager lazily, and injects the fragment's dependencies as a SettingsSecurityFragment.
 * Both onAttach overloads set up the wrapper before they call inject, and the injected flag limits
 * injection to one run even if both overloads fire. getContext returns the wrapper, and
 * onGetLayoutInflater clones the inflater around a wrapper, so code and inflated views see the
 * Hilt-aware context. generatedComponent and inject both reach the component through
 * getComponentManager.
 */
package com.garreno.teltalio.settings.fragments;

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

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.settings2.SecurityFragmentInjector;

import app.fragment.FragmentContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base fragment that injects {@link SettingsSecurityFragment} and provides Hilt ViewModel factories.
 */
public abstract class HiltInjectedFragment extends Fragment implements GeneratedComponentManager<Object>  {

    /**
     * Created once in initContextWrapper from the host context, then reused for the life of the
     * instance.
     */
    private ContextWrapper contextWrapper;
    /**
     * When true, getContext still returns the wrapper after super.getContext() has become null,
     * instead of returning null.
     */
    private boolean contextReady;
    /**
     * Volatile so the double-checked lock in getComponentManager publishes a fully built manager
     * to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Guards inject, because onAttach(Context) and onAttach(Activity) can both run on one attach.
     */
    private boolean injected = false;

    HiltInjectedFragment() {
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The outer null test skips the lock once the manager exists, and the inner test stops two
     * racing threads from each creating one.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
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
     * The flag is set before the injection call, so a repeated call does nothing. The explicit
     * cast throws ClassCastException if the runtime instance is not a SettingsSecurityFragment.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SecurityFragmentInjector) generatedComponent()).injectSecurityFragment((SettingsSecurityFragment) UnsafeCasts.unsafeCast(this) );
        }
    }

    @Nullable
    @Override
    public Context getContext() {
        // Before attach, the superclass context is null, and this returns null rather than
        // building a wrapper, unless contextReady is set.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so the Hilt factory can create view models, with the
        // superclass factory passed in as the fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with a wrapped context makes views inflated by this fragment use
        // that context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The first attach, with no wrapper yet, always passes. A later attach must find the same
        // activity behind the existing wrapper, or this throws.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContextWrapper();
        inject();
    }
}
