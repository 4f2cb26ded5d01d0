/*
 * Returns the fragment it was built with, so through StoreOwnerProvider2 and its lazy the fragment
 * itself owns SubcontractorViewModel's store.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider2 extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public FragmentProvider2(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
