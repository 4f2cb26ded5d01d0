/*
 * Runs dependency injection for the jobs map activity. The constructor registers a
 * context-available listener, and that listener calls inject(). inject() gets the generated
 * component by casting this activity to GeneratedComponentManager, then has it visit the activity
 * cast to JobsMapViewerActivity. The injected flag turns every later call into a no-op.
 */
package com.garreno.teltalio.activities;

import app.ui.JobsMapVisitor;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
abstract class JobsMapInjectionActivity extends BaseLoggedInToolbarFragmentActivity {

  /**
   * Set before the visit call, so a second inject() coming from the listener or from a subclass
   * does nothing.
   */
  private boolean injected = false;

  JobsMapInjectionActivity() {
    super();
    // Registering in the constructor means injection runs when the context becomes available,
    // before any code after super.onCreate needs the injected fields.
    setupContextListener();
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  // Injects the activity's dependencies on the first call only.
  @Override
  protected void inject() {
    if (!injected) {
        injected = true;
        ((JobsMapVisitor) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
            .visit(
                (JobsMapViewerActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
