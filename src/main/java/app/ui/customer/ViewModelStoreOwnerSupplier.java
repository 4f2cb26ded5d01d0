package app.ui.customer;

import androidx.lifecycle.ViewModelStoreOwner;

import jh.a_2;

import kh.m_2;

/**
 * Casts the wrapped supplier's result; anything that is not a ViewModelStoreOwner throws
 * ClassCastException.
 */
public final class ViewModelStoreOwnerSupplier extends m_2 implements a_2 {
    
    final a_2 supplier;

    public ViewModelStoreOwnerSupplier(a_2 supplier) {
        super(0);
        this.supplier = supplier;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.supplier.invoke();
    }
}
