/*
 * Wraps the given ApiRequestBuilder in an S3FileService via AppModule.provideRestService, which
 * rejects a null builder before construction.
 */
package app.di;

import api.S3FileService;
import app.sync6.ApiRequestBuilder;
import dagger.internal.Factory;

public abstract class RestServiceProvider implements Factory {

    public static S3FileService get(AppModule module, ApiRequestBuilder myRestClient) {
        return (S3FileService) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRestService(myRestClient));
    }
}
