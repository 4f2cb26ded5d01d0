/*
 * Supplies the fragment's argument Bundle to NavArgsLazy, which turns it into
 * SelectSubcontractorFragmentArgs when getArgs is first called.
 */
package com.garreno.teltalio.ui.job.create;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda<Bundle> implements Function0<Bundle> {
    final Fragment fragment;

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // A fragment with no arguments raises IllegalStateException here, before any argument
        // parsing starts.
        throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
    }
}
