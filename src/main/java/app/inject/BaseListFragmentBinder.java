/*
 * Assigns a ProgressViewModel to a BaseListFragment's public navigator field from outside the
 * fragment.
 */
package app.inject;

import viewmodels2.ProgressViewModel;

public abstract class BaseListFragmentBinder {

    public static void bind(BaseListFragment fragment, ProgressViewModel navigator) {
        fragment.navigator = navigator;
    }
}
