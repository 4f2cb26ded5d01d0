/*
 * Picks the ViewModelProvider.Factory for a lazily resolved store owner. It returns the owner's
 * default factory when the owner implements HasDefaultViewModelProviderFactory and gives a
 * non-null one. Otherwise it returns the given fragment's default factory. In ContractListFragment
 * the owner is that same fragment, so both paths lead to the fragment's own factory.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class OwnerProviderFactoryFallback extends Lambda implements Function0 {
   final Fragment fragment;
   final Lazy ownerLazy;

   public OwnerProviderFactoryFallback(Fragment fragment, Lazy ownerLazy) {
      super(0);
      this.fragment = fragment;
      this.ownerLazy = ownerLazy;
   }


   @Override
   public final ViewModelProvider.Factory invoke() {
      ViewModelProvider.Factory providerFactory;
      ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
      HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory)owner : null;
      if (factoryOwner != null && (providerFactory = factoryOwner.getDefaultViewModelProviderFactory()) != null) {
         return providerFactory;
      } else {
         // Fallback for owners without a default factory, such as a plain ViewModelStoreOwner.
         providerFactory = this.fragment.getDefaultViewModelProviderFactory();

         Intrinsics.checkNotNullExpressionValue(providerFactory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
         return providerFactory;
      }
   }
}
