/*
 * Attaches a Hilt context wrapper to ProjectSummaryFragment and injects it once through
 * ProjectSummaryVisitor. The wrapper is created lazily on first attach or getContext call and then
 * shared with the layout inflater. Either onAttach overload sets up the wrapper before injecting,
 * and the injected flag keeps later attaches from visiting again.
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
import app.project.ui.ProjectSummaryFragment;
import app.project.ui.ProjectSummaryVisitor;

public abstract class ProjectListFragmentHiltBase extends com.garreno.teltalio.activities.base.BaseFragment {
  private ContextWrapper hiltContextWrapper;

  private boolean hasBaseContext;

  private void setupContextWrapper() {
    if (hiltContextWrapper == null) {
      // Uses the context present at first call; later attaches reuse this wrapper rather than
      // rebuilding it.
      hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  @Override
  protected void inject() {
    // The flag is raised before the visit, so only the first call reaches the generated component.
    if (!injected) {
      injected = true;
      ((ProjectSummaryVisitor) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).visit((ProjectSummaryFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Null is returned only when there is no base context and the flag read at setup is false.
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
    // Reattaching to a different activity than the wrapper's fails here rather than keeping a
    // wrapper bound to the old one.
    Preconditions.checkState(hiltContextWrapper == null || FragmentComponentManager.findActivity(hiltContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupContextWrapper();
    inject();
  }
}
