/*
 * Wraps another zero-argument function and casts its result to ViewModelStoreOwner; a result of
 * any other type throws ClassCastException here.
 */
package app.project.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContractViewModelStoreOwnerProvider extends Lambda implements Function0 {
    final Function0 provider;

    public ContractViewModelStoreOwnerProvider(final Function0 provider) {
        super(0);
        this.provider = provider;
    }

    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner)this.provider.invoke();
    }
}
