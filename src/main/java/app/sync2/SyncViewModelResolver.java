/*
 * Returns the offline sync view model class name through Dagger's null check, which throws if it
 * is null.
 */
package app.sync2;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class SyncViewModelResolver implements Factory<String> {

    public static String resolveOfflineSyncViewModel() {
        return (String) Preconditions.checkNotNullFromProvides(SyncViewModelNames.offlineSyncViewModelClassName());
    }

}
