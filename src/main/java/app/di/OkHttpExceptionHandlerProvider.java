/*
 * Returns the ErrorLog from AppModule, which passes on ErrorLog.getInstance(), and throws
 * NullPointerException if it is null.
 */
package app.di;

import app.errors.ErrorLog;
import dagger.internal.Factory;

public abstract class OkHttpExceptionHandlerProvider implements Factory {

    public static ErrorLog get(AppModule module) {
        return (ErrorLog) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideOkHttpExceptionHandler());
    }
}
