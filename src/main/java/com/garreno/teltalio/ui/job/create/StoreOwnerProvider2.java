/*
 * Forwards to the owner producer on each invoke. Wrapped in a lazy by SelectSubcontractorFragment,
 * it runs once and yields the fragment, via FragmentProvider2, as SubcontractorViewModel's owner.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreOwnerProvider2 extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
    final Function0<? extends ViewModelStoreOwner> ownerProducer;

    public StoreOwnerProvider2(Function0<? extends ViewModelStoreOwner> function0) {
        super(0);
        this.ownerProducer = function0;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return this.ownerProducer.invoke();
    }
}
