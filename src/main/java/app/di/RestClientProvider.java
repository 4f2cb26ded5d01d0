package app.di;

import app.sync6.ApiRequestBuilder;
import inject.ClassNameProvider;

public abstract class RestClientProvider implements ClassNameProvider {

    /**
     * Returns a new ApiRequestBuilder from the module on every call.
     */
    public static ApiRequestBuilder get(AppModule module) {
        return (ApiRequestBuilder) lookup.StringLookup.checkNotNull(module.provideRestClient());
    }
}
