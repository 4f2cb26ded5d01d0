/*
 * Connects JobsListFragment, a BaseFragment subclass, to Hilt. When attached it wraps the parent
 * Context with FragmentComponentManager. It then has this object's component, viewed as
 * JobsListFragmentInjector, inject the fragment's fields. getContext returns that wrapper, and
 * onGetLayoutInflater clones the inflater onto a wrapper around it. The two onAttach overloads
 * both set up and inject; the null check on contextWrapper and the injected flag mean only the
 * first call does the work.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import dagger.hilt.internal.UnsafeCasts;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garreno.teltalio.activities.base.BaseFragment;

import app.fragment.FragmentContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
/**
 * Hilt base for {@link JobsListFragment}.
 */
public abstract class Hilt_JobsListFragment extends BaseFragment {
    private ContextWrapper contextWrapper;
    /**
     * Captures the FragmentContextFix result when the wrapper is first built. It is never true
     * without contextWrapper also being set.
     */
    private boolean baseContextSet;
    private boolean injected = false;

    private void setupContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            baseContextSet = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        if (injected) {
            return;
        }
        // Set first, so a second onAttach overload, or any call after a thrown injection, returns
        // without injecting again.
        injected = true;
        (
                (JobsListFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectJobsListFragment((JobsListFragment) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public Context getContext() {
        // With no parent Context after detach, the earlier wrapper is still returned if
        // baseContextSet is true; otherwise the method returns null.
        if (super.getContext() == null && !baseContextSet) {
            // No parent Context, no inflater, and no injection.
            return null;
        }
        setupContextWrapper();
        return contextWrapper;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setupContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Evaluated before setupContextWrapper, so it passes on the first attach. Any later attach
        // must use the same Activity the wrapper already found, or checkState fails.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        setupContextWrapper();
        inject();
    }
}
