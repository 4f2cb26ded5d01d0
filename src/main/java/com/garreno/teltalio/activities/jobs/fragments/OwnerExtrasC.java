/*
 * Resolves creation extras for a view model whose owner comes from a Lazy. A non-null result from
 * the optional producer is used first. Next come the owner's default extras, if the owner
 * implements HasDefaultViewModelProviderFactory. CreationExtras.Empty is used last, so the result
 * is never null.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class OwnerExtrasC extends Lambda implements Function0 {
  final Function0 producer;

  final Lazy lazy;

  public OwnerExtrasC(Function0 producer, Lazy lazy) {
    super(0);
    this.producer = producer;
    this.lazy = lazy;
  }

  @Override
  public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
    Function0 function0 = this.producer;
    androidx.lifecycle.viewmodel.CreationExtras creationExtras;
    if (function0 != null) {
      creationExtras = (androidx.lifecycle.viewmodel.CreationExtras)function0.invoke();
      if (creationExtras != null)
        return creationExtras; 
    } 
    // Reading the Lazy creates the owner on first use. The fragment passes a null producer, so
    // this owner path is always the one taken.
    ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.lazy.getValue());
    HasDefaultViewModelProviderFactory hasDefaultFactory;
    if (owner instanceof HasDefaultViewModelProviderFactory) {
      hasDefaultFactory = (HasDefaultViewModelProviderFactory)owner;
    } else {
      hasDefaultFactory = null;
    } 
    if (hasDefaultFactory != null) {
      creationExtras = hasDefaultFactory.getDefaultViewModelCreationExtras();
    } else {
      creationExtras = null;
    } 
    if (creationExtras == null)
      creationExtras = androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE; 
    return creationExtras;
  }
}
