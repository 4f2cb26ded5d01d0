/*
 * Runs dependency injection for the main activity. A listener added in the constructor calls
 * inject() when a context becomes available. inject() reaches the generated component through
 * GeneratedComponentManager and has it visit this instance as a MainActivity. The injected flag
 * limits this to one run.
 */
package com.garreno.teltalio.activities;

import app.ui.MainActivityVisitor;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class MainInjectionActivity extends BaseLoggedInToolbarFragmentActivity {

  /**
   * Flipped before the component visit, so repeated calls from the listener or from subclasses are
   * ignored.
   */
  private boolean injected = false;

  MainInjectionActivity() {
    super();
    // Listener added here so injection happens as soon as the context is available, ahead of code
    // that uses injected fields.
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
        ((MainActivityVisitor) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
            .visit(
                (MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
