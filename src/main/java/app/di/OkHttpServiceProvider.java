/*
 * Combines an OkHttpClient and an ErrorLog into the HttpRequest that
 * AppModule.provideOkHttpService builds as an OkHttpRequest; that method rejects null arguments.
 */
package app.di;

import app.errors.ErrorLog;
import app.http.HttpRequest;
import okhttp3.OkHttpClient;
import dagger.internal.Factory;

public abstract class OkHttpServiceProvider implements Factory {

    public static HttpRequest get(AppModule module, OkHttpClient okHttpClient, ErrorLog ApiExceptionHandler) {
        return (HttpRequest) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideOkHttpService(okHttpClient, ApiExceptionHandler));
    }
}
