package app.di;

import api.S3FileService;
import app.sync6.ApiRequestBuilder;
import inject.ClassNameProvider;

public abstract class RestServiceProvider implements ClassNameProvider {

    /**
     * Passes the builder to the module, which rejects null, and checks the result.
     */
    public static S3FileService get(AppModule module, ApiRequestBuilder myRestClient) {
        return (S3FileService) lookup.StringLookup.checkNotNull(module.provideRestService(myRestClient));
    }
}
