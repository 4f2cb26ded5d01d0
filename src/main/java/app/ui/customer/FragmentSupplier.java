package app.ui.customer;

import androidx.fragment.app.Fragment;

import jh.a_2;

import kh.m_2;

/**
 * Returns the fragment itself, which serves as the view model store owner.
 */
public final class FragmentSupplier extends m_2 implements a_2 {

    final Fragment fragment;

    public FragmentSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
