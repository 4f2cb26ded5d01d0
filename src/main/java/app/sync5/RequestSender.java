/*
 * Sends one stored HTTP request and records the outcome on that request. sendWithRetry reads the
 * URL, method, retry count and JSON-encoded headers and parameters, then decides whether another
 * attempt is allowed. If it is, executeRequest makes the call through the injected client, stores
 * the response on the request, logs it against any linked workflow and sets the dirty flag from
 * the result. Every call to sendWithRetry ends by saving the request through update().
 */
package app.sync5;

import android.content.ContentValues;
import android.content.Context;

import app.api.JobWorkflowSync;
import app.http.HttpRequest;
import app.jobs.contract.JobWorkflowContract;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;

import java.sql.SQLException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {
    private final Context context;
    private final HttpRequest apiClient;

    public RequestSender(Context context, HttpRequest apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    private Employee loadEmployee() {
        return AppPreferences.getCurrentEmployee(context);
    }

    /**
     * Flattens a JSON object into string values, so {"a":1,"b":true} becomes a="1", b="true". Text
     * that fails to parse is printed and yields an empty set, and the request is sent without
     * those values.
     */
    private ContentValues parseJsonToValues(String jsonContent) {
        ContentValues params = new ContentValues();
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String keyName = keys.next();
                params.put(keyName, String.valueOf(jsonObject.get(keyName)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void executeRequest(HTTPSender request, String url, String method, int retryCount, ContentValues headers, ContentValues postParams) throws SQLException {
        HttpRequest resource = null;

        // Only the lowercase names put, post and get match; any other method leaves resource null,
        // so nothing is recorded and the dirty flag keeps its old value.
        switch (method) {
            case "put":
                resource = apiClient.putForm(url, headers, postParams);
                break;
            case "post":
                resource = apiClient.postForm(url, headers, postParams);
                break;
            case "get":
                resource = apiClient.get(url, headers, postParams);
                break;
        }

        if (resource != null) {
            request.setLastReponseString(resource.getBodyText());
            request.setLastReponseCode(resource.getStatusCode());

            JobWorkflow workFlow = request.getJobWorkflow();

            if (workFlow != null) {
                // Good practice to refresh the workflow we are operating on first
                workFlow.refresh();

                // Record the sender's state against the workflow and notify observers
                JobWorkflowSync.enterActionValue(context, workFlow, loadEmployee(), request.toJsonString());
                context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
            }

            // A failed response keeps the request dirty so it stays eligible for another attempt;
            // that attempt has already used up one retry in sendWithRetry.
            if (resource.isSuccessful()) {
                request.setDirty(false);
            } else {
                request.setDirty(true);
            }
        }
    }

    public void sendWithRetry(HTTPSender request, boolean isInstant) {
        String url = request.getUrl();
        String method = request.getMethod();
        int retryCount = request.getRetryCount();
        // An instant send ignores the stored count, so it is attempted whenever maxRetries is not
        // negative, and the stored count restarts at 1.
        if (isInstant == true) {
            retryCount = 0;
        }

        int maxRetries = request.getMaxRetries();
        ContentValues headers = parseJsonToValues(request.getHeaders());
        ContentValues postParams = parseJsonToValues(request.getPostParams());

        // With maxRetries 2, stored counts 0, 1 and 2 are attempted and saved as 1, 2 and 3; at 3
        // the request is given up. The count is raised before the call, so a throw inside
        // executeRequest still uses up an attempt.
        if (retryCount < maxRetries + 1) {
            request.setRetryCount(retryCount + 1);

            //need to add 1 because if maxRetries is 0 we still want a minimum of one attempt
            try {
                // Any exception is printed and swallowed, including the one a null method raises
                // in the switch, so the save below still runs.
                executeRequest(request, url, method, retryCount, headers, postParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //Gone beyond max retries, set the dirty flag to false so it's not picked up again
            request.setDirty(false);
        }

        try {
            // Runs on every path and saves the new retry count and dirty flag together.
            request.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
