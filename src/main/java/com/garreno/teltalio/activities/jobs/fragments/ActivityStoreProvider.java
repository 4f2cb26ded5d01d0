/*
 * Returns the hosting activity's view-model store, so a view model kept there outlives this
 * fragment and is shared with anything else that asks that store for the same class.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class ActivityStoreProvider extends Lambda implements Function0 {
  final Fragment fragment;

  public ActivityStoreProvider(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final ViewModelStore invoke() {
    ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();
    return viewModelStore;
  }
}
