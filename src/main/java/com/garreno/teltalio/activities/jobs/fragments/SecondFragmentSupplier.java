/*
 * Gives back the fragment it holds, so the create-job view model's owner Lazy resolves to that
 * fragment and its store.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class SecondFragmentSupplier extends Lambda implements Function0 {
  final Fragment fragment;

  public SecondFragmentSupplier(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Fragment invoke() {
    return this.fragment;
  }
}
