/*
 * Returns the fragment it was built with. ContractListFragment uses it as the producer of its view
 * model store owner, making itself that owner.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class FragmentSupplier extends Lambda implements Function0 {
   final Fragment fragment;

   public FragmentSupplier(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Fragment invoke() {
      return this.fragment;
   }
}
