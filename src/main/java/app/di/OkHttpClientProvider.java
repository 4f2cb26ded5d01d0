package app.di;

import httpclient.HttpClient;
import dagger.internal.Factory;

public abstract class OkHttpClientProvider implements Factory {

    /**
     * Returns a new client from the module on every call.
     */
    public static HttpClient get(AppModule module) {
        return (HttpClient) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideOkHttpClient());
    }
}
