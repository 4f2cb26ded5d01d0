package app.di;

import app.errors.ErrorLog;
import app.http.HttpRequest;
import httpclient.HttpClient;
import inject.ClassNameProvider;

public abstract class OkHttpServiceProvider implements ClassNameProvider {

    /**
     * Passes the client and error log to the module in that order and checks the result.
     */
    public static HttpRequest get(AppModule module, HttpClient okHttpClient, ErrorLog ApiExceptionHandler) {
        return (HttpRequest) lookup.StringLookup.checkNotNull(module.provideOkHttpService(okHttpClient, ApiExceptionHandler));
    }
}
