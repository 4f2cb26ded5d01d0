/*
 * Returns the view model store of the owner held by the shared lazy, so the select view model
 * lives in that owner's store.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OwnerStoreProvider extends Lambda implements Function0 {

  final Lazy ownerLazy;

  @Override
  public final ViewModelStore invoke() {
    // Getting the lazy value resolves the owner if that has not happened yet. A null store fails
    // the check below with the given message.
    ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerLazy.getValue()).getViewModelStore();
    Intrinsics.checkNotNullExpressionValue(viewModelStore,
        "owner.viewModelStore");
    return viewModelStore;
  }

  public OwnerStoreProvider(Lazy ownerLazy) {
    super(0);
    this.ownerLazy = ownerLazy;
  }
}
