/*
 * Returns the ViewModelStore of the owner held by ownerLazy, so the contract view model is kept in
 * that owner's store.
 */
package app.project.ui;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContractViewModelStoreProvider extends Lambda implements Function0 {
    final Lazy ownerLazy;

    public ContractViewModelStoreProvider(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    public final ViewModelStore invoke() {
        // getValue() resolves the owner the first time any provider sharing this lazy reads it;
        // later reads reuse the same owner.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerLazy.getValue()).getViewModelStore();
        // Throws if the owner reports a null store rather than passing it on.
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
