/*
 * Hands ContractViewModel's lazy the store of the owner from ownerLazy. The lazy caches the owner,
 * but its store is fetched again on each invoke, and the same lazy feeds the extras and factory
 * providers.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the ViewModelStore of the owner behind ownerLazy, which for ContractViewModel is the
 * fragment's own store.
 */
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Lazy<? extends ViewModelStoreOwner> ownerLazy;

    public ViewModelStoreProvider(Lazy<? extends ViewModelStoreOwner> lazy) {
        super(0);
        this.ownerLazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = this.ownerLazy.getValue().getViewModelStore();
        // Fails with NullPointerException rather than passing a null store on.
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
