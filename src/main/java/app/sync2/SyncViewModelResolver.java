package app.sync2;

import di.StringLookup;

import inject.ClassNameProvider;

public abstract class SyncViewModelResolver implements ClassNameProvider {

    public static String resolveOfflineSyncViewModel() {
        return (String) StringLookup.checkNotNull(SyncViewModelNames.offlineSyncViewModelClassName());
    }

}
