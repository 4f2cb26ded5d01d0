/*
 * Adapts any no-argument supplier into one that returns a ViewModelStoreOwner by casting its
 * result, failing with ClassCastException otherwise. Wrapped in LazyKt.lazy it becomes the shared
 * ownerLazy.
 */
package app.ui.customer;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class ViewModelStoreOwnerSupplier extends Lambda implements Function0 {
    
    final Function0 supplier;

    public ViewModelStoreOwnerSupplier(Function0 supplier) {
        super(0);
        this.supplier = supplier;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.supplier.invoke();
    }
}
