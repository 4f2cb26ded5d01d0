/*
 * Returns the host activity's ViewModelStore, so a view model created through it is shared with
 * the activity and its other fragments and outlives this fragment.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
public final class ActivityStoreSupplier extends Lambda implements Function0 {
   final Fragment fragment;

   public ActivityStoreSupplier(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }


   @Override
   public final ViewModelStore invoke() {
      ViewModelStore store = this.fragment.requireActivity().getViewModelStore();
      Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
      return store;
   }
}
