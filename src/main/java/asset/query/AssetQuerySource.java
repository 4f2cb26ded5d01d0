/*
 * Wraps a repository asset search in a deferred RxJava Single. The search runs only when something
 * subscribes, on whatever scheduler that subscriber uses. A null result becomes an empty Optional
 * rather than an error.
 */
package asset.query;

import asset.sync.AssetRepository;
import io.reactivex.rxjava3.core.Single;
import java.util.Optional;
import java.util.concurrent.Callable;
import kotlin.jvm.internal.Intrinsics;

public final class AssetQuerySource {
    private final AssetRepository repository;

    public AssetQuerySource(AssetRepository asset) {
        Intrinsics.checkNotNullParameter(asset, "assetRepository");
        repository = asset;
    }

    public final Single observeAsset(final int queryId, final String queryString) {
    Intrinsics.checkNotNullParameter(queryString, "query");
    final AssetQuerySource source = AssetQuerySource.this;
    // Nothing is searched at this point; each new subscription calls searchAsset again with the
    // captured id and query.
    Single  queryCallable = Single.fromCallable((Callable)(new Callable() {
                public final Optional call() {
                    return Optional.ofNullable(source.repository.searchAsset(queryId, queryString));
                }

            }));
    Intrinsics.checkNotNullExpressionValue(queryCallable, "fromCallable {\n        O…        )\n        )\n    }");
        return queryCallable;
    }

}
