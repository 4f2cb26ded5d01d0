/*
 * Chooses the factory for a view model scoped to a lazily resolved owner. It uses the owner's
 * default factory when the owner implements HasDefaultViewModelProviderFactory and returns one;
 * otherwise it uses the given fragment's default factory.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class OwnerFactoryD extends Lambda implements Function0 {
  final Fragment fragment;

  final Lazy lazy;

  public OwnerFactoryD(Fragment fragment, Lazy lazy) {
    super(0);
    this.fragment = fragment;
    this.lazy = lazy;
  }

  @Override
  public final ViewModelProvider.Factory invoke() {
    ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.lazy.getValue());
    HasDefaultViewModelProviderFactory hasDefaultFactory;
    if (owner instanceof HasDefaultViewModelProviderFactory) {
      hasDefaultFactory = (HasDefaultViewModelProviderFactory)owner;
    } else {
      hasDefaultFactory = null;
    } 
    ViewModelProvider.Factory factory;
    // The assignment inside the condition runs only when the owner offers default factories. The
    // fragment fallback covers both a plain owner and a null default, so the factory is never left
    // unset.
    if (hasDefaultFactory == null || (factory = hasDefaultFactory.getDefaultViewModelProviderFactory()) == null)
      factory = this.fragment.getDefaultViewModelProviderFactory(); 
    return factory;
  }
}
