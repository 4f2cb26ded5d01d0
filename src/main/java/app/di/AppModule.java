/*
 * Builds the networking and sync objects: a request builder, services that wrap it together with a
 * sync failure handler, and an OkHttp-backed request object paired with an error log. Each method
 * either constructs a new object from its arguments or passes on a getInstance() result. Kotlin
 * Intrinsics checks reject null arguments and null instances before anything is built, so a
 * missing dependency fails at this point rather than later inside a service.
 */
package app.di;

import api.AssetService;
import api.CustomerService;
import api.S3FileService;
import kotlin.jvm.internal.Intrinsics;
import app.http.HttpRequest;
import app.http.OkHttpRequest;
import okhttp3.OkHttpClient;
import app.sync6.ApiRequestBuilder;
import app.errors.ErrorLog;
import app.errors.SyncFailures;

import java.util.concurrent.TimeUnit;

public final class AppModule {
    public final ApiRequestBuilder provideRestClient() {
        return new ApiRequestBuilder();
    }

    /**
     * Rejects a null request builder before wrapping it; the failure message uses the given label
     * rather than the Java parameter name.
     */
    public final S3FileService provideRestService(ApiRequestBuilder ApiRequestBuilder) {
        Intrinsics.checkNotNullParameter(ApiRequestBuilder, "myRestClient");
        return new S3FileService(ApiRequestBuilder);
    }

    public final SyncFailures provideSyncExceptionHandler() {
        // SyncFailures.getInstance() is returned unchanged once it is known to be non-null.
        final SyncFailures ApiExceptionHandler = SyncFailures.getInstance();
        Intrinsics.checkNotNullExpressionValue(ApiExceptionHandler, "getInstance()");
        return ApiExceptionHandler;
    }

    public final AssetService provideSyncService(SyncFailures ApiExceptionHandler, ApiRequestBuilder ApiRequestBuilder) {
        Intrinsics.checkNotNullParameter(ApiExceptionHandler, "syncExceptionHandler");
        Intrinsics.checkNotNullParameter(ApiRequestBuilder, "myRestClient");
        return new AssetService(ApiExceptionHandler, ApiRequestBuilder);
    }

    /**
     * Connect and read timeouts are 10 seconds each; every other timeout keeps the OkHttp
     * builder's default.
     */
    public final OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        return builder.connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .build();
    }

    public final ErrorLog provideOkHttpExceptionHandler() {
        // Uses the same pattern as the sync handler: ErrorLog.getInstance() is passed on unchanged
        // after a null check.
        final ErrorLog ApiExceptionHandler = ErrorLog.getInstance();
        Intrinsics.checkNotNullExpressionValue(ApiExceptionHandler, "getInstance()");
        return ApiExceptionHandler;
    }

    public final HttpRequest provideOkHttpService(OkHttpClient okHttpClient, ErrorLog ApiExceptionHandler) {
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        Intrinsics.checkNotNullParameter(ApiExceptionHandler, "okHttpExceptionHandler");
        return new OkHttpRequest(okHttpClient, ApiExceptionHandler);
    }

    public final CustomerService provideSyncRepository(SyncFailures ApiExceptionHandler, ApiRequestBuilder ApiRequestBuilder) {
        Intrinsics.checkNotNullParameter(ApiExceptionHandler, "syncExceptionHandler");
        Intrinsics.checkNotNullParameter(ApiRequestBuilder, "myRestClient");
        return new CustomerService(ApiExceptionHandler, ApiRequestBuilder);
    }
}
