/*
 * Returns the activity's default view model factory, so the view model kept in the activity's
 * store is built with that factory.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityFactoryProvider extends Lambda implements Function0 {

  final Fragment fragment;

  @Override
  public final ViewModelProvider.Factory invoke() {
    // The factory is read on every call, not captured. requireActivity throws if the fragment is
    // detached, and a null factory fails the check below.
    ViewModelProvider.Factory defaultViewModelProviderFactory = this.fragment.requireActivity()
        .getDefaultViewModelProviderFactory();
    Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory,
        "requireActivity().defaultViewModelProviderFactory");
    return defaultViewModelProviderFactory;
  }

  public ActivityFactoryProvider(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
