/*
 * Injects a MainFragment's dependencies through the generated component, and hands out a
 * FragmentComponentManager context wrapper in place of the host context. Both onAttach overloads
 * first build the wrapper lazily and then call inject(), whose flag limits injection to one run.
 * getContext() returns that same cached wrapper. The layout inflater is cloned onto a separate
 * wrapper made around the parent inflater.
 */
package com.garreno.teltalio.activities;

import app.ui.MainFragmentVisitor;
import app.fragment.FragmentContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.garreno.teltalio.activities.base.BaseFragment;

public abstract class MainFragmentBase
    extends BaseFragment {
  private ContextWrapper contextWrapper;
  /**
   * Stays false until the wrapper is first built; when true, getContext() keeps returning the
   * cached wrapper even after the host context is gone.
   */
  private boolean hiltRequired;
  private boolean injected = false;

  private void setupContextWrapper() {
    // The wrapper is built only once, so later attaches reuse the first one; the Activity overload
    // of onAttach checks that it still belongs to the same activity.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hiltRequired = FragmentContextFix.isGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment's dependencies on the first call only.
  @Override
  protected void inject() {
    if (!injected) {
        injected = true;
        ((MainFragmentVisitor) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
            .visit((MainFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Before attach, or after detach while hiltRequired is false, this returns null just like the
    // base fragment does.
    if (super.getContext() == null && !hiltRequired) {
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
    LayoutInflater parentLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is wrapped around the parent inflater rather than around the cached
    // contextWrapper, so views inflated through it can reach the fragment's component.
    return parentLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Throws when the fragment is attached again to a different activity, because the cached
    // wrapper and the one-time injection still point at the first activity.
    Preconditions.checkState(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupContextWrapper();
    inject();
  }
}
