/*
 * Returns a new ApiRequestBuilder from AppModule.provideRestClient, and throws
 * NullPointerException if the result is null.
 */
package app.di;

import app.sync6.ApiRequestBuilder;
import dagger.internal.Factory;

public abstract class RestClientProvider implements Factory {

    public static ApiRequestBuilder get(AppModule module) {
        return (ApiRequestBuilder) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRestClient());
    }
}
