/*
 * Returns the ViewModelStore of the owner held by the Lazy, resolving that owner on first call.
 * View models created through it live as long as that store.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class OwnerStoreSupplier extends Lambda implements Function0 {
   final Lazy owner;

   public OwnerStoreSupplier(Lazy owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final ViewModelStore invoke() {
      ViewModelStore store = ((ViewModelStoreOwner) this.owner.getValue()).getViewModelStore();

      Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
      return store;
   }
}
