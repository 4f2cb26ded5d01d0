/*
 * Returns the hosting activity's default view-model factory, so the shared view model is built the
 * same way the activity would build it. requireActivity throws when the fragment is not attached.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class ActivityFactoryProvider extends Lambda implements Function0 {
  final Fragment fragment;

  public ActivityFactoryProvider(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final ViewModelProvider.Factory invoke() {
    ViewModelProvider.Factory factory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    return factory;
  }
}
