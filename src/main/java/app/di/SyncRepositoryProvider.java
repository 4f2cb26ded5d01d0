package app.di;

import api.CustomerService;
import app.errors.SyncFailures;
import app.sync6.ApiRequestBuilder;
import inject.ClassNameProvider;

public abstract class SyncRepositoryProvider implements ClassNameProvider {

    /**
     * Passes both dependencies to the module unchanged and checks the CustomerService it returns.
     */
    public static CustomerService get(AppModule module, SyncFailures ApiExceptionHandler, ApiRequestBuilder ApiRequestBuilder) {
        return (CustomerService) lookup.StringLookup.checkNotNull(module.provideSyncRepository(ApiExceptionHandler, ApiRequestBuilder));
    }
}
