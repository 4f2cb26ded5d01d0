/*
 * Wraps the server's asset endpoints behind three calls: look up one asset by identifier, fetch
 * one page of assets changed since a timestamp, and list asset ids. Each call builds a
 * ContentValues of query parameters, sends a GET through the shared ApiRequestBuilder, and reads
 * fields from the JSON reply. The first two record any failure on the optional SyncFailures, then
 * either rethrow or return an empty page. getAssetIds catches nothing, so its failures reach the
 * caller unrecorded. AssetPagedResponse carries one page's array together with the paging flag and
 * totals the server reports.
 */
package api;

import android.content.ContentValues;

import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.List;

import app.errors.SyncFailures;

import kotlin.jvm.internal.Intrinsics;

import app.sync6.ApiRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AssetService {
    /**
     * Value holder for one page of assets. The server's has_next, total and total_paged fields are
     * kept as they arrive, so a caller can keep asking for the next page while getKeepPaging() is
     * true.
     */
    public static final class AssetPagedResponse {
        private final JSONArray assetsJsonArray;
        private final boolean keepPaging;
        private final int total;
        private final int totalPaged;

        public AssetPagedResponse(JSONArray assetsJsonArray, boolean keepPaging, int total, int totalPaged) {
            Intrinsics.checkNotNullParameter(assetsJsonArray, "assetsJsonArray");
            this.assetsJsonArray = assetsJsonArray;
            this.keepPaging = keepPaging;
            this.total = total;
            this.totalPaged = totalPaged;
        }

        public final JSONArray getAssetsJsonArray() {
            return assetsJsonArray;
        }

        public final boolean getKeepPaging() {
            return keepPaging;
        }

        public final int getTotal() {
            return total;
        }

        public final int getTotalPaged() {
            return totalPaged;
        }

        @Override
        public boolean equals(Object o) {
            // Two responses are equal only when the array and all three scalar fields match.
            if (this == o) {
                return true;
            }
            if (!(o instanceof AssetPagedResponse)) {
                return false;
            }
            AssetPagedResponse other = (AssetPagedResponse) o;
            if (!Intrinsics.areEqual(assetsJsonArray, other.assetsJsonArray)) {
                return false;
            }
            if (keepPaging != other.keepPaging) {
                return false;
            }
            if (total != other.total) {
                return false;
            }
            return totalPaged == other.totalPaged;
        }

        @Override
        public int hashCode() {
            // Combines the fields with the usual multiply-by-31 scheme, the boolean adding 1 or 0.
            // For example, if the array hashes to 2, with keepPaging true, total 10 and totalPaged
            // 5: ((2*31+1)*31+10)*31+5 = 60,853.
            int result = assetsJsonArray.hashCode();
            int i = result * 31;
            int i2 = keepPaging ? 1 : 0;
            int i3 = i2;
            if (i2 != 0) {
                i3 = 1;
            }
            return ((result = (i + i3) * 31 + total) * 31) + totalPaged;
        }

        @Override
        public String toString() {
            return "AssetPagedResponse(assetsJsonArray=" + assetsJsonArray + ", keepPaging=" + keepPaging + ", total=" + total + ", totalPaged=" + totalPaged + ")";
        }
    }

    /**
     * May be null; every use below is guarded, so a service built without it still works but
     * records nothing.
     */
    private final SyncFailures errorHandler;
    private final ApiRequestBuilder apiClient;

    public AssetService(SyncFailures errorHandler, ApiRequestBuilder client) {
        Intrinsics.checkNotNullParameter(client, "client");
        this.errorHandler = errorHandler;
        this.apiClient = client;
    }

    /**
     * Returns the "asset" object of the reply. A reply without that key throws inside the try, so
     * it is handled like a network failure.
     */
    public final JSONObject getAssetByIdentifier(String identifier) throws Exception {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        try {
            ContentValues params = new ContentValues();
            params.put("identifier", identifier);

            JSONObject jsonResp = apiClient.get(R.string.api_uri_asset_getbyidentifier, params).getResponseJson();
            Intrinsics.checkNotNullExpressionValue(jsonResp, "client.get(R.string.api_…ntifier, params).getResponseJson()");
            
            return jsonResp.getJSONObject("asset");
        } catch (Exception e) {
            // The failure is recorded as a retry failure first and then as the exception itself,
            // but only when a handler was supplied.
            SyncFailures syncFailures = errorHandler;
            if (syncFailures != null) {
                syncFailures.addRetryFailure(24);
            }
            if (syncFailures != null) {
                syncFailures.addException(e);
            }
            // The caller gets a plain Exception carrying only the message text, not the original
            // exception type.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Never throws. Any failure becomes an empty page with paging stopped, so a paging loop ends
     * instead of asking for the same page again.
     */
    public final AssetPagedResponse getAssetsPage(int page, long updatedOn) {
        try {
            ContentValues params = new ContentValues();
            params.put("page", String.valueOf(page));
            // Passed as a long so the server can limit the page to assets changed after this time.
            params.put("updated_on", updatedOn);

            JSONObject jsonResp = apiClient.get(R.string.api_uri_asset_all, params).getResponseJson();
            Intrinsics.checkNotNullExpressionValue(jsonResp, "client.get(R.string.api_…set_all, params).getResponseJson()");

            // A reply with no "assets" array is treated as an empty page, not as an error. Missing
            // has_next reads as false, and missing totals read as 0.
            JSONArray assetsJsonArray = jsonResp.optJSONArray("assets");
            if (assetsJsonArray == null) {
                assetsJsonArray = new JSONArray();
            }

            return new AssetPagedResponse(
                    assetsJsonArray,
                    jsonResp.optBoolean("has_next"),
                    jsonResp.optInt("total", 0),
                    jsonResp.optInt("total_paged", 0)
            );
        } catch (Exception e) {
            SyncFailures syncFailures = errorHandler;
            if (syncFailures != null) {
                syncFailures.addRetryFailure(24);
            }
            if (syncFailures != null) {
                syncFailures.addException(e);
            }
            // Fallback page after a recorded failure: no assets, keepPaging false, both totals 0.
            return new AssetPagedResponse(
                    new JSONArray(),
                    false,
                    0,
                    0
            );
        }
    }

    /**
     * Asks only for page 1 with only_ids set, so the result holds whatever ids the server puts on
     * that one page.
     */
    public final List getAssetIds() {
        ContentValues params = new ContentValues();
        params.put("page", "1");
        params.put("only_ids", true);

        JSONObject jsonResp = apiClient.get(R.string.api_uri_asset_all, params).getResponseJson();
        Intrinsics.checkNotNullExpressionValue(jsonResp, "client.get(R.string.api_…set_all, params).getResponseJson()");

        JSONArray assetsJsonArray = jsonResp.optJSONArray("assets");

        final List assetIds = new ArrayList();
        if (assetsJsonArray != null) {
            int length = assetsJsonArray.length();
            for (int i = 0; i < length; i++) {
                // Entries that are not numbers read as -1. Only positive ids are kept, so [5, 0,
                // -3, 7] yields [5, 7].
                int id = assetsJsonArray.optInt(i, -1);
                if (id > 0) {
                    assetIds.add(id);
                }
            }
        }

        return assetIds;
    }
}
