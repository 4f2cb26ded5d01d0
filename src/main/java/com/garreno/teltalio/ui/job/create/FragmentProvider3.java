/*
 * Returns the fragment it was built with, making that fragment the owner behind
 * StoreOwnerProvider3 and SelectSubcontractorViewModel's store, extras and factory.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider3 extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public FragmentProvider3(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
