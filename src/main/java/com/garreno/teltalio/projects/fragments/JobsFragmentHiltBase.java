/*
 * Gives ProjectJobsFragment its Hilt context wrapper and its one-time injection through
 * ProjectFragmentVisitor. The wrapper is made lazily from the base context, then reused by
 * getContext and wrapped around the layout inflater. Either onAttach overload builds the wrapper
 * and injects, and a flag guards injection so a later attach does not visit twice.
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
import app.project.ui.ProjectFragmentVisitor;

abstract class JobsFragmentHiltBase extends com.garreno.teltalio.activities.base.BaseFragment {
  private ContextWrapper hiltContextWrapper;

  private boolean hasBaseContext;

  private void setupContextWrapper() {
    if (hiltContextWrapper == null) {
      hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ProjectFragmentVisitor) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).visit((ProjectJobsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Before attach the base context is null and the flag still defaults to false, so callers get
    // null instead of a wrapper around nothing.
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
    // Clones the inflater so views inflated for this fragment receive a context wrapped for this
    // fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must come from the activity the existing wrapper belongs to; otherwise the
    // precondition throws.
    Preconditions.checkState(hiltContextWrapper == null || FragmentComponentManager.findActivity(hiltContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupContextWrapper();
    inject();
  }
}
