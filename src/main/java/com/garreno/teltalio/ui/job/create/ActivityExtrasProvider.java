/*
 * Supplies the creation extras for a view model kept in the fragment's activity. A non-null result
 * from the optional producer wins; otherwise the activity's default extras are used.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityExtrasProvider extends Lambda implements Function0 {

  final Function0 extrasProducer;
  final Fragment fragment;

  @Override
  public final CreationExtras invoke() {
    Function0 producer = this.extrasProducer;
    CreationExtras extras;
    // A null producer, or one that returns null, falls through to the activity's defaults.
    if (producer != null) {
      extras = (CreationExtras) producer.invoke();
      if (extras != null) {
        return extras;
      }
    }

    // requireActivity throws when the fragment is not attached, so this provider may only run
    // while it is.
    extras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    Intrinsics.checkNotNullExpressionValue(extras,
        "requireActivity().defaultViewModelCreationExtras");
    return extras;
  }

  public ActivityExtrasProvider(Function0 extrasProducer, Fragment fragment) {
    super(0);
    this.extrasProducer = extrasProducer;
    this.fragment = fragment;
  }
}
