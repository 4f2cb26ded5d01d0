/*
 * Wraps the fragment's context in a Dagger Hilt component context, injects the fragment as an
 * AssetSearchFragment through AssetSearchFragmentInjector, and makes layout inflation use that
 * wrapped context. Both onAttach overloads and getContext set up the wrapper lazily, and each
 * onAttach injects right after the wrapper exists, so dependencies are in place before subclass
 * code runs after attach. The wrapper and injection are made once per instance, and a later attach
 * to a different activity fails the state check.
 */
package com.garreno.teltalio.assets.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.asset.create.AssetSearchFragmentInjector;
import app.fragment.FragmentContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import com.garreno.teltalio.activities.base.BaseFragment;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class AssetSearchFragmentBase extends BaseFragment {
    private ContextWrapper componentContext;

    /**
     * Holds FragmentContextFix.isGetContextFixDisabled for the first context seen; when true,
     * getContext keeps returning the wrapper after the fragment's own context has gone null.
     */
    private boolean hasComponentContext;

    private boolean injected = false;

    // creates the component context wrapper once
    private void setupContextWrapper() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasComponentContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        // Both onAttach overloads call inject, so this flag limits injection to one call per
        // instance.
        if (!injected) {
            injected = true;
            ((AssetSearchFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this))
                    .generatedComponent()).inject((AssetSearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // no context while detached unless the flag says otherwise
        if (super.getContext() == null && !hasComponentContext) {
            return null;
        }
        setupContextWrapper();
        return componentContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setupContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater onto a component wrapper lets views inflated by this fragment
        // resolve the fragment's component context.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException if a wrapper already exists and belongs to a different
        // activity than the one now attaching.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        setupContextWrapper();
        inject();
    }

}
