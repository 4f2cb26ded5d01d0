/*
 * Makes a fragment take part in Hilt injection: it builds a context wrapper bound to the
 * fragment's component, hands that wrapper out from getContext and wraps the layout inflater too,
 * and runs member injection once. Both onAttach overloads call setupContextWrapper and then
 * inject, in that order, so the wrapper exists by the time injection runs.
 */
package com.garreno.teltalio.ui.crm;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.garreno.teltalio.activities.base.BaseFragment;

import app.ui.customer.CustomerDetailsFragmentInjector;
import app.ui.customer.CustomerDetailsFragment;

import app.fragment.FragmentContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltFragment extends BaseFragment {
    /**
     * Built lazily by setupContextWrapper and then reused; null until that method first runs.
     */
    private ContextWrapper contextWrapper;
    /**
     * Read by getContext to decide whether the wrapper may be returned while the fragment has no
     * base context.
     */
    private boolean isHiltContext;
    private boolean injected;

    public BaseHiltFragment() {
        this.injected = false;
    }

    private void setupContextWrapper() {
        if (this.contextWrapper == null) {
            // super.getContext() is used rather than getContext(), because the override calls this
            // method and would recurse.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isHiltContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so when both onAttach overloads fire, injection
            // still happens only once.
            this.injected = true;
            ((CustomerDetailsFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCustomerDetailsFragment((CustomerDetailsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Without a base context the wrapper is only handed out when the flag is set.
        if (super.getContext() == null && !this.isHiltContext) {
            return null;
        }
        this.setupContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.setupContextWrapper();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the inflater itself in a new wrapper instead of reusing the cached one,
        // so inflation runs against a context bound to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // On the first attach the wrapper is null and the check passes; a later attach whose
        // activity differs from the wrapper's makes checkState throw with this message.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.setupContextWrapper();
        this.inject();
    }
}
