/*
 * Injects ProjectsActivity through ProjectsActivityVisitor as soon as the activity's context
 * becomes available.
 */
package com.garreno.teltalio.projects.fragments;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import app.project.ui.ProjectsActivityVisitor;

abstract class ProjectsActivityHiltBase extends BaseLoggedInToolbarFragmentActivity {
  private boolean injected = false;

  ProjectsActivityHiltBase() {
    // Registered in the constructor so the listener is in place before onCreate reports that the
    // context is available.
    setupContextListener();
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes any second call, from the listener or elsewhere, do nothing.
    if (!injected) {
      injected = true;
      ((ProjectsActivityVisitor) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).visit((ProjectsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
