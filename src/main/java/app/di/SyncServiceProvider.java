/*
 * Builds an AssetService from a SyncFailures handler and an ApiRequestBuilder via
 * AppModule.provideSyncService; null inputs fail inside that method, and a null result is
 * rejected.
 */
package app.di;

import app.errors.SyncFailures;
import api.AssetService;
import app.sync6.ApiRequestBuilder;
import dagger.internal.Factory;

public abstract class SyncServiceProvider implements Factory {

    public static AssetService get(AppModule module, SyncFailures ApiExceptionHandler, ApiRequestBuilder ApiRequestBuilder) {
        return (AssetService) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSyncService(ApiExceptionHandler, ApiRequestBuilder));
    }
}
