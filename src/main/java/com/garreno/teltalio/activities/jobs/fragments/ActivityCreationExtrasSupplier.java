/*
 * Supplies the CreationExtras for a view model scoped to the host activity. A non-null result from
 * the given producer wins. With no producer, or when it returns null, the host activity's default
 * extras are used.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.viewmodel.CreationExtras;
public final class ActivityCreationExtrasSupplier extends Lambda implements Function0 {
   final Function0 extrasProducer;
   final Fragment fragment;

   public ActivityCreationExtrasSupplier(Function0 extrasProducer, Fragment fragment) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.fragment = fragment;
   }


   @Override
   public final CreationExtras invoke() {
      CreationExtras creationExtras;
      Function0 function0 = this.extrasProducer;
      if (function0 != null) {
         Object result = function0.invoke();
         creationExtras = (CreationExtras)result;
         if (creationExtras != null) {
            return creationExtras;
         }
      }

      // requireActivity throws IllegalStateException while the fragment is not attached, so this
      // supplier must only run after attach.
      creationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();

      Intrinsics.checkNotNullExpressionValue(creationExtras, "requireActivity().defaultViewModelCreationExtras");
      return creationExtras;
   }
}
