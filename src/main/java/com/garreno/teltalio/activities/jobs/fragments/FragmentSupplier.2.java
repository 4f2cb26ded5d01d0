package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import functions.Function0;
import internal.Lambda;

/**
 * Always returns the fragment given at construction; it is used as the view model store owner.
 */
public final class FragmentSupplier extends Lambda implements Function0 {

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
