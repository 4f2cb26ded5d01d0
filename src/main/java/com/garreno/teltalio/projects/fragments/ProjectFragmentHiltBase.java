/*
 * Supplies ProjectViewFragment with a Hilt context wrapper and a single injection through
 * ProjectsFragmentVisitor. Attaching builds the wrapper from the base context and then injects;
 * getContext and the layout inflater both expose that wrapper afterwards. Because the wrapper is
 * built once and the injection is flag-guarded, repeated attaches only re-check that the activity
 * has not changed.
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
import app.project.ui.ProjectsFragmentVisitor;

abstract class ProjectFragmentHiltBase extends com.garreno.teltalio.activities.base.BaseFragment {
  private ContextWrapper hiltContextWrapper;

  private boolean hasBaseContext;

  private void setupContextWrapper() {
    if (hiltContextWrapper == null) {
      // Built from whatever super.getContext returns on the first call and never rebuilt
      // afterwards.
      hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  @Override
  protected void inject() {
    // Set before the visit, so a second onAttach, or a re-entrant call during the visit, skips
    // injection.
    if (!injected) {
      injected = true;
      ((ProjectsFragmentVisitor) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).visit((ProjectViewFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null only while no base context exists and the flag read at setup is false;
    // otherwise it builds or reuses the wrapper.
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
    // If the stored wrapper belongs to another activity the precondition fails instead of reusing
    // the stale wrapper.
    Preconditions.checkState(hiltContextWrapper == null || FragmentComponentManager.findActivity(hiltContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupContextWrapper();
    inject();
  }
}
