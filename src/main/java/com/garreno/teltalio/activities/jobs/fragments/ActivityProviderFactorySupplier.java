/*
 * Supplies the host activity's default ViewModelProvider.Factory, so a fragment can create view
 * models in the activity's scope, as ContractListFragment does for its SelectionViewModel.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
public final class ActivityProviderFactorySupplier extends Lambda implements Function0 {
   final Fragment fragment;

   public ActivityProviderFactorySupplier(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }


   @Override
   public final ViewModelProvider.Factory invoke() {
      ViewModelProvider.Factory factory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();

      Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
      return factory;
   }
}
