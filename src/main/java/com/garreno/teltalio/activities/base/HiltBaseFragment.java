/*
 * Fragment base layered on the OrmLite Hilt fragment, with its own context wrapper and injection
 * into BaseFragment through LoggedInBaseInjector. getContext returns a wrapper built from the real
 * context on first use. Both onAttach variants build that wrapper and inject, and inflaters are
 * cloned with a wrapper so inflated views see the fragment's components.
 */
package com.garreno.teltalio.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import app.inject.LoggedInBaseInjector;

/**
 * Keeps its own wrapper and flags because the parent's are private. The parent's onAttach
 * dispatches to this inject, so injected is what allows only a single injection.
 */
abstract class HiltBaseFragment extends BaseProgressFragment {

    private boolean injected = false;
    private ContextWrapper contextWrapper;
    private boolean contextAvailable;

    private void setupContextWrapper() {

        if (contextWrapper == null) {

            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            // Computed once with the wrapper; when the fix flag is disabled, getContext keeps
            // returning the wrapper after the fragment loses its context.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());

        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            LoggedInBaseInjector injector = ((LoggedInBaseInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            // The explicit casts throw ClassCastException unless the instance implements
            // GeneratedComponentManager and is a BaseFragment.
            injector.injectBaseFragment((BaseFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {

        if (super.getContext() == null && !contextAvailable) {

            return null;

        } else {
            setupContextWrapper();
            return contextWrapper;
        }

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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper;
        // Throws IllegalStateException when a wrapper already exists for a different activity, as
        // with a fragment reattached to a new host.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        setupContextWrapper();
        inject();
    }

}
