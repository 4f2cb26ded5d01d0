/*
 * Builds a CustomerService from a SyncFailures handler and an ApiRequestBuilder via
 * AppModule.provideSyncRepository; null inputs fail inside that method, and a null result throws
 * NullPointerException.
 */
package app.di;

import api.CustomerService;
import app.errors.SyncFailures;
import app.sync6.ApiRequestBuilder;
import dagger.internal.Factory;

public abstract class SyncRepositoryProvider implements Factory {

    public static CustomerService get(AppModule module, SyncFailures ApiExceptionHandler, ApiRequestBuilder ApiRequestBuilder) {
        return (CustomerService) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSyncRepository(ApiExceptionHandler, ApiRequestBuilder));
    }
}
