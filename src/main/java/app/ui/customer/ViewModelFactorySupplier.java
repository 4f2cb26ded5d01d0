package app.ui.customer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f0_2;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import jh.a_2;

import kh.l_2;
import kh.m_2;

import zg.g_2;

public final class ViewModelFactorySupplier extends m_2 implements a_2 {
    final Fragment fragment; 
    final g_2 ownerLazy;

    public ViewModelFactorySupplier(Fragment fragment, g_2 ownerLazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    /**
     * Prefers the owner's default factory and falls back to the fragment's own. When the fragment
     * is itself the owner, both give the same factory.
     */
    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory = null;
        ViewModelStoreOwner owner = f0_2.a(ownerLazy);

        if (owner instanceof HasDefaultViewModelProviderFactory) {
            HasDefaultViewModelProviderFactory hasDefault = (HasDefaultViewModelProviderFactory)owner;
            factory = hasDefault.getDefaultViewModelProviderFactory();
        }

        if (factory == null) {
            factory = fragment.getDefaultViewModelProviderFactory();
        }

        l_2.e(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factory;
    }
}
