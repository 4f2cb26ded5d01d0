/*
 * Provides a view model key string taken from ProjectContractViewModelNames, passed through
 * Dagger's not-null check for provided values.
 */
package project.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class ProjectContractViewModelKeys implements Factory {
    public static String getViewModelKey() {
        return Preconditions.checkNotNullFromProvides(ProjectContractViewModelNames.getViewModelClassName());
    }
}
