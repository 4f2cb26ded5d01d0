/*
 * Builds a Hilt context wrapper for this fragment and injects it once through ProjectTabVisitor,
 * treating the instance as a ProjectListFragment. Both onAttach overloads create the wrapper and
 * then inject. getContext and onGetLayoutInflater hand out that wrapper, so code and inflated
 * views see the component-aware context. The injected flag and the lazily built wrapper make
 * repeated attaches harmless, as long as the activity stays the same.
 */
package com.garreno.teltalio.projects.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import app.fragment.FragmentContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import app.project.ui.ProjectTabVisitor;

abstract class GroupFragmentHiltBase extends com.garreno.teltalio.activities.base.BaseFragment {
  private ContextWrapper hiltContextWrapper;

  private boolean hasBaseContext;

  private void setupContextWrapper() {
    if (hiltContextWrapper == null) {
      hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read only at that first setup; when true, getContext keeps returning the wrapper after the
      // base context is gone.
      hasBaseContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ProjectTabVisitor) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).visit((ProjectListFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    setupContextWrapper();
    return hiltContextWrapper;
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
    // Fails if a wrapper already points at a different activity, for example when the fragment was
    // kept across an activity recreation.
    Preconditions.checkState(hiltContextWrapper == null || FragmentComponentManager.findActivity(hiltContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupContextWrapper();
    inject();
  }
}
