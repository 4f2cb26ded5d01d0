/*
 * Wraps an OkHttpClient to send blocking requests and keeps the last response and its status code
 * in fields. Each call to get, request, postForm, putForm, uploadFile or downloadTo must therefore
 * be followed by its reads (isSuccessful, getStatusCode, toJson, getBodyText) before the next
 * request replaces them. Requests are assembled by buildUrl, which adds the query string, and
 * buildRequest, which adds headers and the User-Agent. Sending failures are rethrown as
 * CodedException, and every path except uploadFile logs them to ErrorLog first. toJson turns the
 * body into a JSONObject, maps server error replies to CodedException, and logs the user out on an
 * invalid-credentials reply.
 */
package app.http;

import android.content.ContentValues;
import android.net.ParseException;

import app.api.SessionManager;

import app.errors.CodedException;
import app.errors.ErrorLog;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.utils.AppPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import okio.BufferedSink;
import okio.Okio;

public class OkHttpRequest implements HttpRequest {

    /**
     * Status code of the latest response; it stays 0 until the first request completes.
     */
    private int statusCode;
    private final OkHttpClient client;
    /**
     * Latest response. Its body is consumed by toJson, getBodyText or downloadTo, and an OkHttp
     * body can be read only once.
     */
    private Response response;
    private final ErrorLog logger;

    public OkHttpRequest(OkHttpClient client, ErrorLog logger) {
        this.client = client;
        this.logger = logger;
    }

    @SneakyThrows
    @Override
    public boolean downloadTo(String url, File file,
                              ContentValues headers,
                              ContentValues getParams) throws FileNotFoundException {

        get(url, headers, getParams);

        // A non-2xx response writes nothing, closes its body to release the connection and returns
        // false.
        if (!this.response.isSuccessful()) {
            this.response.body().close();
            return false;
        }
        try {
            // bytes() loads the whole body into memory before one write to the file; the nested
            // finally blocks close the sink and then the body even when the write fails.
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.write(this.response.body().bytes());
            } finally {
                sink.close();
            }
        } finally {
            this.response.body().close();
        }
        return true;
    }

    /**
     * Shared by postForm and putForm: sends postParams as a URL-encoded form with POST, or with
     * PUT when putRequest is true. Passing an empty ContentValues to buildUrl only normalizes the
     * url and adds no query. A null postParams fails at valueSet and, like any other failure, is
     * logged and rethrown as a CodedException.
     */
    @SneakyThrows
    private synchronized HttpRequest executeRequest(String url, ContentValues headers,
                                                    ContentValues postParams,
                                                    boolean putRequest) {
        try {
            String newUrl = buildUrl(url, new ContentValues());
            FormBody.Builder builder = new FormBody.Builder();
            Set<Map.Entry<String, Object>> s = postParams.valueSet();
            Iterator itr = s.iterator();
            Request request;
            while (itr.hasNext()) {
                Map.Entry e = (Map.Entry) itr.next();
                // Null values are sent as empty strings, e.g. {name=null, n=3} becomes name=&n=3.
                builder.add((String) e.getKey(), e.getValue() != null ? e.getValue().toString() : "");
            }

            Request.Builder builder1 = buildRequest(newUrl, headers);
            if (!putRequest) {
                builder1.post(builder.build());
            } else {
                builder1.put(builder.build());
            }

            request = builder1.build();

            Call call = client.newCall(request);

            // execute() blocks the calling thread until the response headers arrive.
            Response response = call.execute();
            // Status and response are replaced together while the instance lock is held.
            this.statusCode = response.code();
            this.response = response;

        } catch (Exception ex) {
            this.logger.logError(url, ex);
            throw new CodedException(ex.getMessage(), CodedException.ErrorSource.HTTP, false);
        }
        return this;
    }

    /**
     * Copies every header entry with addHeader, so repeated names are kept and null values are
     * sent as empty strings. It then sets User-Agent with header(), which replaces any User-Agent
     * the caller passed.
     */
    private Request.Builder buildRequest(String newUrl, ContentValues headers) {
        Request.Builder b = new Request.Builder();
        if (headers != null) {
            Set<Map.Entry<String, Object>> postEntries = headers.valueSet();
            Iterator itr = postEntries.iterator();

            while (itr.hasNext()) {
                Map.Entry e = (Map.Entry) itr.next();
                b.addHeader((String) e.getKey(), e.getValue() != null ? e.getValue().toString() : "");
            }
        }
        b.header("User-Agent", System.getProperty("http.agent"));
        b.url(newUrl);
        return b;
    }

    /**
     * True only when the reply has a status key that reads as true; a missing key, a non-boolean
     * value or a null json yields false instead of an exception.
     */
    private boolean isStatusOk(JSONObject json) {
        boolean statusOk = false;
        try {
            if (json.has("status") && json.getBoolean("status")) {
                statusOk = true;
            }
        } catch (JSONException | NullPointerException e) {
            // ignore
        }
        return statusOk;
    }

    /**
     * Returns the parsed body when status is true and throws otherwise. A reply with error_message
     * and error_code becomes a TELTALIO CodedException with that code: {status:false,
     * error_code:7, error_message:"x"} gives the localized server-error prefix, then " x", with
     * code 7. A reply missing either key, such as {}, becomes an HTTP CodedException naming the
     * url. Text that is not a JSON object becomes a JSON CodedException.
     */
    private JSONObject parseResponse(String body, String requestUrl) throws CodedException {
        try {
            JSONObject json = new JSONObject(body);
            if (!isStatusOk(json)) {
                // Only for a logged-in user, the exact pair error_code 0 and "Invalid Credentials"
                // ends the session and opens the login screen with the server's message; the
                // exception below is still thrown. A missing error_code here falls to the outer
                // catch and is reported as invalid JSON.
                if (AppPreferences.isLoggedIn(Teltalio.getAppContext())) {
                    if (json.getInt("error_code") == 0 && "Invalid Credentials".equals(json.getString("error_message"))) {
                        SessionManager.logout(Teltalio.getAppContext(), true);
                        Login.startWithWarning(Teltalio.getAppContext(), json.getString("error_message"));
                    }
                }
                try {
                    String errorMessage = json.getString("error_message");
                    String errorMsg = Teltalio.getAppContext().getString(R.string.error_http_server) + " " + errorMessage;
                    throw new CodedException(errorMsg , CodedException.ErrorSource.TELTALIO, json.getInt("error_code"));
                } catch (JSONException unused) {
                    throw new CodedException(Teltalio.getAppContext().getString(com.garreno.teltalio.R.string.error_http_json, requestUrl), CodedException.ErrorSource.HTTP);
                }
            }
            return json;
        } catch (JSONException invalidJson) {
            throw new CodedException(Teltalio.getAppContext().getString(com.garreno.teltalio.R.string.error_http_json, requestUrl), CodedException.ErrorSource.JSON);
        }
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public synchronized HttpRequest postBody(String url, String body) {
        return request(url, null, null, body);
    }

    @SneakyThrows
    @Override
    public synchronized HttpRequest request(String url, ContentValues headers, ContentValues param, String body) {
        try {
            String newUrl = buildUrl(url, param);
            Request.Builder b = buildRequest(newUrl, headers);
            b.tag(body);
            Request request = b.build();
            Call call = client.newCall(request);
            Response response = call.execute();
            this.statusCode = response.code();
            this.response = response;
        } catch (Exception ex) {
            this.logger.logError(url, ex);
            throw new CodedException(ex.getMessage(), CodedException.ErrorSource.HTTP, false);
        }
        return this;
    }

    @SneakyThrows
    @Override
    public JSONObject toJson() {
        try {
            String bodyText = "";
            String requestUrl = this.response.request().url().toString();
            try {
                bodyText = this.response.body().string();
                this.response.body().close();
            } catch (ParseException e) {
                this.logger.logError("toJson " + requestUrl, e);
                throw new CodedException(Teltalio.getAppContext().getString(com.garreno.teltalio.R.string.error_http_parse, requestUrl), CodedException.ErrorSource.HTTP);
            } catch (Exception readFailure) {
                this.logger.logError("toJson " + requestUrl, readFailure);
            }
            return parseResponse(bodyText, requestUrl);
        } catch (Exception failure) {
            this.logger.logError("toJson", failure);
            if (failure instanceof CodedException) {
                throw failure;
            }
            throw new CodedException(Teltalio.getAppContext().getString(com.garreno.teltalio.R.string.error_http_json, "unknown"), CodedException.ErrorSource.JSON);
        }
    }

    @Override
    public synchronized HttpRequest get(String url, ContentValues headers, ContentValues params) {
        return request(url, headers, params, "");
    }

    @Override
    public boolean isSuccessful() {
        // False before any request has completed; otherwise OkHttp's 2xx check.
        return this.response != null && this.response.isSuccessful();
    }

    @Override
    public synchronized HttpRequest postForm(String url, ContentValues headers, ContentValues postParams) {
        return executeRequest(url, headers, postParams, false);
    }

    @Override
    public synchronized HttpRequest putForm(String url, ContentValues headers, ContentValues postParams) {
        return executeRequest(url, headers, postParams, true);
    }

    @Override
    public String getBodyText() {
        try {
            String bodyText = response.body().string();
            response.body().close();
            return bodyText;
        } catch (IOException ex) {
            return ex.getMessage();
        }
    }

    @Override
    public synchronized HttpRequest uploadFile(String url, File file, ContentValues headers, ContentValues formParams, String formKey) throws CodedException {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("file2upload", file.getName(),
                    RequestBody.create(file, MediaType.parse(formKey)));

            Set<Map.Entry<String, Object>> postEntries = formParams.valueSet();
            Iterator itr = postEntries.iterator();
            while (itr.hasNext()) {
                Map.Entry e = (Map.Entry) itr.next();
                builder.addFormDataPart((String) e.getKey(), e.getValue() != null ? e.getValue().toString() : "");
            }

            Request.Builder builder1 = buildRequest(url, headers);
            builder1.post(builder.build());

            Request request = builder1.build();

            Call call = client.newCall(request);
            Response response = call.execute();
            this.statusCode = response.code();
            this.response = response;
        } catch (Exception ex) {
            throw new CodedException(ex.getMessage(), CodedException.ErrorSource.HTTP, false);
        }
        return this;
    }

    @Override
    public void cancelRequests(String url) {
        for (Call c : client.dispatcher().queuedCalls()) {
            if (url.equals(c.request().tag()))
                c.cancel();
        }
        for (Call c : client.dispatcher().runningCalls()) {
            if (url.equals(c.request().tag()))
                c.cancel();
        }
    }

    /**
     * Appends each param to url as an encoded query parameter, with null values as empty strings;
     * e.g. a base url with {a=1, b=null} gains ?a=1&b=. HttpUrl.get throws
     * IllegalArgumentException when url is not a valid http or https url.
     */
    public String buildUrl(String url, ContentValues params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();

        if (params != null) {
            Set<Map.Entry<String, Object>> valueSet = params.valueSet();
            Iterator it = valueSet.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                builder.addQueryParameter((String) entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
            }
        }
        return builder.build().toString();
    }
}
