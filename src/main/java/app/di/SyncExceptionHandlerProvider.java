/*
 * Returns SyncFailures.getInstance() as passed on by AppModule, and throws NullPointerException if
 * it is null.
 */
package app.di;

import app.errors.SyncFailures;
import dagger.internal.Factory;

public abstract class SyncExceptionHandlerProvider implements Factory {

    public static SyncFailures get(AppModule module) {
        return (SyncFailures) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSyncExceptionHandler());
    }
}
