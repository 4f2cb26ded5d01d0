/*
 * Picks the factory that builds the contract view model. It uses the lazily resolved owner's
 * default factory when the owner offers one, and the fragment's own default factory otherwise.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OwnerFactoryProvider extends Lambda implements Function0 {

  final Fragment fragment;
  final Lazy ownerLazy;

  @Override
  public final ViewModelProvider.Factory invoke() {
    // Here the owner is again this fragment, so both branches end at its default factory. The lazy
    // resolves the owner only once.
    ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
    HasDefaultViewModelProviderFactory it = owner instanceof HasDefaultViewModelProviderFactory
        ? (HasDefaultViewModelProviderFactory) owner : null;
    ViewModelProvider.Factory factory;
    // Falls back to the fragment's factory when the owner provides none
    if (it == null || (factory = it.getDefaultViewModelProviderFactory()) == null) {
      factory = this.fragment.getDefaultViewModelProviderFactory();
    }
    // The check throws only when the owner and the fragment both yield null, with the given text
    // in the message.
    Intrinsics.checkNotNullExpressionValue(factory,
        "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
    return factory;
  }

  public OwnerFactoryProvider(Fragment fragment, Lazy ownerLazy) {
    super(0);
    this.fragment = fragment;
    this.ownerLazy = ownerLazy;
  }
}
