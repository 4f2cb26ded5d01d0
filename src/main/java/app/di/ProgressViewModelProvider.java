/*
 * Gives Dagger the ProgressViewModel from PlatformModule.provideProgressViewModel, throwing
 * NullPointerException if that method returns null.
 */
package app.di;

import viewmodels2.ProgressViewModel;
import dagger.internal.Factory;

public abstract class ProgressViewModelProvider implements Factory {

    /**
     * Returns a new ProgressViewModel on every call.
     */
    public static ProgressViewModel get(PlatformModule module) {
        return (ProgressViewModel) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideProgressViewModel());
    }
}
