/*
 * Runs one API POST as a background task and reports the JSON response through a ConfigCallback.
 * fetchJson performs the request in doInBackground. deliverResult, called from onPostExecute, then
 * chooses between the callback's loaded and failed methods.
 */
package app.task;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONObject;

import app.callbacks.ConfigCallback;
import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;

public class ApiRequestTask extends BackgroundTask {
    private Context context;
    /**
     * Starts as an empty ContentValues; the public constructor replaces it with the caller's
     * values.
     */
    private ContentValues values = new ContentValues();
    private int requestType;
    private ConfigCallback callback;

    private ApiRequestTask(Context context, ConfigCallback callback, int requestType) {
        this.context = context;
        this.callback = callback;
        this.requestType = requestType;
    }

    public ApiRequestTask(Context context, ConfigCallback callback, int requestType, ContentValues values) {
        this(context, callback, requestType);
        this.values = values;
    }

    @Override
    protected Object doInBackground(Object[] p) {
        return fetchJson((Void[]) p);
    }

    @Override
    protected void onPostExecute(Object response) {
        deliverResult((JSONObject) response);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * A CodedException is swallowed and becomes a null result, which deliverResult treats as
     * failure.
     */
    protected JSONObject fetchJson(Void... p) {
        JSONObject json = null;
        try {
            json = new ApiRequestBuilder().post(requestType, values).getResponseJson();
        } catch(CodedException ce) {
            // Checked exception handled below with null
        }
        return json;
    }

    /**
     * Any null response goes to onConfigFailed, and the base onPostExecute runs only after the
     * callback has returned.
     */
    protected void deliverResult(JSONObject response) {
        if (response != null) {
            callback.onConfigLoaded(response);
        } else {
            callback.onConfigFailed();
        }
        super.onPostExecute(response);
    }
}
