/*
 * Returns the fragment it was built with. The select view model's owner lazy calls it, which makes
 * that fragment the owner.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {

  final Fragment fragment;

  @Override
  public final Fragment invoke() {
    return this.fragment;
  }

  public FragmentProvider(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
