package com.garreno.teltalio.projects.fragments;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import injection.ComponentContext;
import injection.UncheckedCasts;
import listeners.ContextAvailableListener;
import app.project.ui.ProjectsActivityVisitor;

abstract class ProjectsActivityHiltBase extends BaseLoggedInToolbarFragmentActivity {
  private boolean injected = false;

  /**
   * Registering in the constructor means injection happens as soon as a context exists, ahead of
   * code that needs injected fields.
   */
  ProjectsActivityHiltBase() {
    setupContextListener();
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new ContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes a later explicit inject() call a no-op once the listener has run.
    if (!injected) {
      injected = true;
      ((ProjectsActivityVisitor) ((ComponentContext) UncheckedCasts.cast(this)).getComponent()).visit((ProjectsActivity) UncheckedCasts.cast(this));
    }
  }
}
