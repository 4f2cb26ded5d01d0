package app.sync2;

import di.StringLookup;

import inject.ClassNameProvider;

public abstract class SyncViewModelResolver implements Factory<String> {

    public static String resolveOfflineSyncViewModel() {
        return (String) Preconditions.checkNotNullFromProvides(SyncViewModelNames.offlineSyncViewModelClassName());
    }

}
