/*
 * Fetches one customer's details from the server through the shared ApiRequestBuilder and returns
 * the "customer" object of the reply. Any failure, including a reply without that key, is recorded
 * on the optional SyncFailures and turned into a null result.
 */
package api;

import android.content.ContentValues;

import com.garreno.teltalio.R;

import app.errors.SyncFailures;

import kotlin.jvm.internal.Intrinsics;

import app.sync6.ApiRequestBuilder;

import org.json.JSONObject;

public final class CustomerService {
    private final SyncFailures errorHandler;
    private final ApiRequestBuilder apiClient;

    public CustomerService(SyncFailures errorHandler, ApiRequestBuilder client) {
        Intrinsics.checkNotNullParameter(client, "client");
        this.errorHandler = errorHandler;
        this.apiClient = client;
    }

    /**
     * Callers must handle null, because every failure path, after recording the error when a
     * handler exists, returns null.
     */
    public final JSONObject getCustomer(int customerId) {
        try {
            ContentValues params = new ContentValues();
            params.put("customer_id", customerId);
            JSONObject jsonResp = apiClient.get(R.string.api_uri_customer_details, params).getResponseJson();
            Intrinsics.checkNotNullExpressionValue(jsonResp, "client.get(R.string.api_…details, params).getResponseJson()");
            return jsonResp.getJSONObject("customer");
        } catch (Exception e) {
            SyncFailures syncFailures = errorHandler;
            if (syncFailures != null) {
                syncFailures.addRetryFailure(24);
            }
            if (syncFailures != null) {
                syncFailures.addException(e);
            }
            return null;
        }
    }
}
