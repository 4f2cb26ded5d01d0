/*
 * Hands out the activity's view model store, so a view model created through it lives as long as
 * the activity rather than this fragment.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityStoreProvider extends Lambda implements Function0 {

  final Fragment fragment;

  @Override
  public final ViewModelStore invoke() {
    // Throws if the fragment is not attached to an activity.
    ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();
    Intrinsics.checkNotNullExpressionValue(viewModelStore,
        "requireActivity().viewModelStore");
    return viewModelStore;
  }

  public ActivityStoreProvider(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
