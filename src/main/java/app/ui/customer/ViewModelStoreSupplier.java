package app.ui.customer;

import androidx.fragment.app.f0_2;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import jh.a_2;

import kh.l_2;
import kh.m_2;

import zg.g_2;

/**
 * Returns the store of the lazily resolved owner, so view models live as long as that store and
 * not the view.
 */
public final class ViewModelStoreSupplier extends m_2 implements a_2 {

    final g_2 ownerLazy;

    public ViewModelStoreSupplier(g_2 ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStoreOwner owner = f0_2.a(this.ownerLazy);
        ViewModelStore viewModelStore = owner.getViewModelStore();
        l_2.e(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
