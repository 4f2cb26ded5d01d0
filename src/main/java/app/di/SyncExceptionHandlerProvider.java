package app.di;

import app.errors.SyncFailures;
import inject.ClassNameProvider;

public abstract class SyncExceptionHandlerProvider implements ClassNameProvider {

    /**
     * Returns the module's SyncFailures instance after checkNotNull.
     */
    public static SyncFailures get(AppModule module) {
        return (SyncFailures) lookup.StringLookup.checkNotNull(module.provideSyncExceptionHandler());
    }
}
