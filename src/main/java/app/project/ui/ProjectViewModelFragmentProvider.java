/*
 * Zero-argument function that returns the fragment it was built with, the innermost source of the
 * project view model's owner.
 */
package app.project.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProjectViewModelFragmentProvider extends Lambda implements Function0 {
    final Fragment fragment;

    public ProjectViewModelFragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final Fragment invoke() {
        return this.fragment;
    }
}
