/*
 * Produces creation extras for the select view model. A non-null result from the optional producer
 * is returned as is. Otherwise the extras come from the lazily resolved owner when it offers
 * defaults, and are empty when it does not.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerExtrasProvider extends Lambda implements Function0 {

  final Function0 extrasProducer;
  final Lazy ownerLazy;

  @Override
  public final CreationExtras invoke() {
    Function0 producer = this.extrasProducer;
    CreationExtras extras;
    if (producer != null) {
      extras = (CreationExtras) producer.invoke();
      if (extras != null) {
        return extras;
      }
    }

    // Reading the lazy resolves the owner once. The result is shared with the store and factory
    // providers built on the same lazy.
    ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
    HasDefaultViewModelProviderFactory it = owner
        instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner
        : null;
    if (it != null) {
      extras = it.getDefaultViewModelCreationExtras();
    } else {
      extras = null;
    }

    // The method never returns null: an owner without defaults, or one that reports null, yields
    // the empty extras instance.
    if (extras == null) {
      extras = CreationExtras.Empty.INSTANCE;
    }

    return extras;
  }

  public OwnerExtrasProvider(Function0 extrasProducer, Lazy ownerLazy) {
    super(0);
    this.extrasProducer = extrasProducer;
    this.ownerLazy = ownerLazy;
  }
}
