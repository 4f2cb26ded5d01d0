/*
 * Gives a fragment a Hilt context wrapper and injects its members through
 * JobsViewMapFragmentInjector. setupContextWrapper builds the wrapper lazily on the first attach,
 * and getContext and onGetLayoutInflater hand out wrapped contexts from then on. Both onAttach
 * overloads set up the wrapper and call inject, whose flag keeps the second call from injecting
 * again.
 */
package com.garreno.teltalio.location.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.garreno.teltalio.activities.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.assetmap.JobsViewMapFragmentInjector;
import app.fragment.FragmentContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that wraps the fragment context and runs injection once on attach, handing this instance to
 * injectJobsViewMapFragment.
 */
abstract class HiltBaseFragment extends BaseFragment {
    private ContextWrapper contextWrapper;

    private boolean generatedContext;

    private boolean injectionDone = false;

    /**
     * Builds the wrapper and reads the FragmentContextFix flag only once; later calls keep both.
     */
    private void setupContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            generatedContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        if (!injectionDone) {
            injectionDone = true;
            JobsViewMapFragmentInjector entryPoint = (JobsViewMapFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();

            // The cast to JobsViewMapFragment fails with ClassCastException for any other
            // subclass.
            entryPoint.injectJobsViewMapFragment((JobsViewMapFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless FragmentContextFix reported true when the wrapper was
        // built; in that case the existing wrapper keeps being returned.
        if (super.getContext() == null && !generatedContext) {
            return null;
        }
        setupContextWrapper();
        return contextWrapper;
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

        // Clones the inflater so views inflated by subclasses see the wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;

        // A repeat attach must come from the same activity as the existing wrapper, otherwise
        // checkState throws, since the wrapper is never rebuilt.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        setupContextWrapper();
        inject();
    }
}
