/*
 * Returns AppModule's OkHttpClient, which is a new client with 10-second connect and read timeouts
 * on each call.
 */
package app.di;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;

public abstract class OkHttpClientProvider implements Factory {

    public static OkHttpClient get(AppModule module) {
        return (OkHttpClient) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideOkHttpClient());
    }
}
