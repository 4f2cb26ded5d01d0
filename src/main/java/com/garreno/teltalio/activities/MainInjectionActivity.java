package com.garreno.teltalio.activities;

import app.ui.MainActivityVisitor;

import android.content.Context;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import components.Casts;
import components.ComponentContext;
import contextaware.ContextAvailableListener;

/**
 * Base for MainActivity that injects its dependencies once, as soon as a context becomes
 * available.
 */
abstract class MainInjectionActivity extends BaseLoggedInToolbarFragmentActivity {

  private boolean injected7 = false;

  MainInjectionActivity() {
    super();
    setupContextListener();
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new ContextAvailableListener() {
      @Override public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  // Injects the activity's dependencies on the first call only.
  @Override
  protected void inject() {
    if (!injected7) {
        injected7 = true;
        ((MainActivityVisitor) ((ComponentContext) Casts.cast(this)).getComponent())
            .visit(
                (MainActivity) Casts.cast(this));
    }
  }
}
