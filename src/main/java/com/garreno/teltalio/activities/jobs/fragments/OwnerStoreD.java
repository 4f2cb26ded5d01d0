/*
 * Returns the view-model store of the lazily resolved owner; reading the Lazy produces the owner
 * on first use. The view model then lives as long as that store.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class OwnerStoreD extends Lambda implements Function0 {
  final Lazy lazy;

  public OwnerStoreD(Lazy lazy) {
    super(0);
    this.lazy = lazy;
  }

  @Override
  public final ViewModelStore invoke() {
    ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.lazy.getValue()).getViewModelStore();
    return viewModelStore;
  }
}
