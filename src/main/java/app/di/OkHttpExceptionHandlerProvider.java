package app.di;

import app.errors.ErrorLog;
import inject.ClassNameProvider;

public abstract class OkHttpExceptionHandlerProvider implements ClassNameProvider {

    /**
     * Returns the module's ErrorLog instance after checkNotNull.
     */
    public static ErrorLog get(AppModule module) {
        return (ErrorLog) lookup.StringLookup.checkNotNull(module.provideOkHttpExceptionHandler());
    }
}
