package app.di;

import app.errors.SyncFailures;
import api.AssetService;
import app.sync6.ApiRequestBuilder;
import inject.ClassNameProvider;

public abstract class SyncServiceProvider implements ClassNameProvider {

    /**
     * Passes both dependencies to the module unchanged and checks the AssetService it returns.
     */
    public static AssetService get(AppModule module, SyncFailures ApiExceptionHandler, ApiRequestBuilder ApiRequestBuilder) {
        return (AssetService) lookup.StringLookup.checkNotNull(module.provideSyncService(ApiExceptionHandler, ApiRequestBuilder));
    }
}
