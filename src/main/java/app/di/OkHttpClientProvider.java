package app.di;

import httpclient.HttpClient;
import inject.ClassNameProvider;

public abstract class OkHttpClientProvider implements ClassNameProvider {

    /**
     * Returns a new client from the module on every call.
     */
    public static HttpClient get(AppModule module) {
        return (HttpClient) lookup.StringLookup.checkNotNull(module.provideOkHttpClient());
    }
}
