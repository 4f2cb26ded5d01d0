/*
 * Builds and sends the app's HTTP calls to its API and keeps the last response so it can be read
 * back as JSON. The constructor gets an HttpRequest client through a Hilt entry point and reads
 * the Android ID. Each call turns a string resource into a URL under the configured base and
 * attaches device headers, plus the employee username and token when authenticated. Request
 * methods that return this store their result in the shared response field, so callers chain a
 * send with getJson.
 */
package app.sync6;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.SystemUtils;

import app.http.HttpRequest;
import app.errors.CodedException;
import dagger.hilt.EntryPoints;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;

import org.json.JSONObject;

public class ApiRequestBuilder {

    /**
     * Shared last response; null until a request method runs, then replaced by each later one.
     * getResponseJson reads it without taking the lock.
     */
    private HttpRequest response = null;
    private final Context context;
    /**
     * Read once at construction and sent as the device id header on every request.
     */
    private final String androidId;
    private final HttpRequest client;

    public ApiRequestBuilder() {
        this.context = Teltalio.getAppContext();
        ClientFactory clientFactory = EntryPoints.get(context, ClientFactory.class);
        androidId  = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        client = clientFactory.getClient();
    }

    /**
     * Plain concatenation with no separator: base "B/" and resource text "jobs" give "B/jobs", so
     * the slash must come from one of them.
     */
    private String buildUrl(int apiKey) {
        return AppPreferences.getApiUrl(context) + context.getString(apiKey);
    }

    /**
     * The four device headers always go in. Username and token are added only when authenticated
     * is true, and they are read from preferences on each call, so a later login applies without a
     * new builder.
     */
    private ContentValues buildHeaders(boolean authenticated) {
        ContentValues map = new ContentValues();
        map.put("TELTALIO-DEVICEID", androidId);
        map.put("TELTALIO-DEVICEOS", "android");
        map.put("TELTALIO-APP-VERSION", SystemUtils.getVersionName());
        map.put("TELTALIO-MESSAGEREGISTRATIONID", AppPreferences.getGcmRegId(context));

        if(authenticated) {
            // PUT EMPLOYEE HEADERS
            map.put("TELTALIO-USERNAME", AppPreferences.getEmployeeUsername(context));
            map.put("TELTALIO-TOKEN",    AppPreferences.getEmployeeToken(context));
        }

        return map;
    }

    /**
     * Not synchronized, so it can run while another request method holds the lock.
     */
    public void cancelRequest(String requestCode) {
        client.cancelRequests(requestCode);
    }

    /***
     * Executes post request without getting data in return.
     * @param apiUrl - The url to post to
     * @param postBody - post body
     * @throws CodedException - Will throw error if the response was not successful
     */
    public synchronized boolean checkResponse(final String apiUrl, final String postBody) throws CodedException {
        // Returns true or throws, never false. The status error thrown in the try is caught by the
        // handler below and rewrapped from its message, so every failure leaves as an HTTP
        // CodedException.
        try {
            HttpRequest req = client.postBody(apiUrl, postBody);
            if (req.isSuccessful()) return true;
            throw new CodedException(Teltalio.getAppContext().getString(R.string.error_http_response_not_200), CodedException.ErrorSource.HTTP, false);
        } catch(Exception e) {
            throw new CodedException(e.getMessage(), CodedException.ErrorSource.HTTP, false);
        }
    }

    /**
     * Sends to the resolved URL with no extras and an empty body, going through getFromUrl and
     * sendWithBody to sendRequest.
     */
    public synchronized ApiRequestBuilder get(final int apiKey) {
        return getFromUrl(buildUrl(apiKey));
    }

    /**
     * Takes exactly the same route as post with the same parameters: both end in sendRequest with
     * an empty body.
     */
    public synchronized ApiRequestBuilder get(final int apiKey, final ContentValues parameters) {
        return sendRequest(buildUrl(apiKey), parameters, "");
    }

    /**
     * Posts the values as a form to a full URL; authenticated decides whether username and token
     * go with the device headers.
     */
    public synchronized ApiRequestBuilder postToUrl(final String url, final ContentValues values,
                                                    final boolean authenticated) {
        // Uses the client's form post, unlike sendRequest, and is the only post path where the
        // employee headers can be left out.
        this.response = client.postForm(url, buildHeaders(authenticated), values);
        return this;
    }

    public synchronized ApiRequestBuilder send(final int apiKey) {
        // Posts an empty form with the employee headers.
        return postToUrl(buildUrl(apiKey), new ContentValues(), true);
    }

    public synchronized ApiRequestBuilder post(final int apiKey,
                                               final ContentValues parameters) {
        return postWithParams(apiKey, parameters, "");
    }

    public synchronized ApiRequestBuilder postWithParams(final int apiKey,
                                                         final ContentValues extras,
                                                         final String body) {
        return sendRequest(buildUrl(apiKey), extras, body);
    }

    public synchronized ApiRequestBuilder getFromUrl(final String path) {
        return sendWithBody(path, "");
    }

    public synchronized ApiRequestBuilder sendRequest(
      final String apiUrl, final ContentValues extras, final String body
    ) {
        // Every route through here, including get, post and the URL variants, sends the employee
        // username and token.
        ContentValues headers = buildHeaders(true);
        this.response = client.request(apiUrl, headers, extras, body);
        return this;
    }

    public synchronized ApiRequestBuilder sendWithBody(
      final String apiUrl, final String body) {
        return sendRequest(apiUrl, new ContentValues(), body);
    }

    /**
     * Passes file to the client's downloadTo and returns its result. The response field is
     * untouched, so getJson still reflects the previous call.
     */
    public synchronized boolean downloadTo(final int apiKey,
                                       final File file, final ContentValues args)
            throws FileNotFoundException {

        ContentValues headers = buildHeaders(true);

        return client.downloadTo(buildUrl(apiKey), file, headers, args);
    }

    public synchronized ApiRequestBuilder uploadAsset(
      final int apiKey, final Asset asset, final AssetField field
    ) throws URISyntaxException, CodedException {
        File file = field.getPath2File();

        // add extra fields to the request
        ContentValues extras = new ContentValues();
        // add asset identifier and asset_company_field_id
        extras.put("asset_identifier", String.valueOf(asset.getIdentifier()));
        extras.put("asset_company_field_id", String.valueOf(field.getAssetCompanyField().getId()));

        extras.put("updated_on", String.valueOf(field.getUpdatedOn()));
        extras.put("created_on", String.valueOf(field.getCreatedOn()));

        ContentValues headers = buildHeaders(true);
        // The extras go out twice, as headers and as form values. buildHeaders makes a fresh map
        // on each call, so this affects only this request.
        headers.putAll(extras);
        this.response = client.uploadFile(
          buildUrl(apiKey), file, headers, extras, FileUtils.getFileMimeType(file)
        );
        return this;
    }

    public synchronized ApiRequestBuilder uploadFormFile(
      final int apiKey, final FormFieldFile formFieldFile,
      final FormField formField, final File path2File
    ) throws CodedException {
        boolean encrypted = formFieldFile.isFileEncrypted();

        ContentValues extras = new ContentValues();
        extras.put("form_field_file_id", String.valueOf(formFieldFile.getID()));
        extras.put("form_field_id", String.valueOf(formField.getServerID()));
        extras.put("done_at", String.valueOf(formFieldFile.getCreatedOn()));
        // The file's own encryption flag is sent as "1" or "0".
        extras.put("file_encrypted", encrypted ? "1" : "0");

        ContentValues headers = buildHeaders(true);
        headers.putAll(extras);
        this.response = client.uploadFile(
          buildUrl(apiKey),
          path2File, headers, extras, FileUtils.getFileMimeType(path2File));
        return this;

    }

    public synchronized ApiRequestBuilder uploadJobFile(
      final int apiKey, final Job job,
      final JobWorkflow jobWorkflow,
      final JobWorkflowFile jobWorkflowFile,
      final File path2File) throws CodedException {

        ContentValues extras = new ContentValues();
        extras.put("done_at", String.valueOf(jobWorkflow.getDoneAt()));

        extras.put("job_id", String.valueOf(job.getServerID()));
        // The template id is read from the file's own workflow, and below, percentage_synced comes
        // from the workflow's job rather than the job argument.
        extras.put("template_workflow_id", String.valueOf(
          jobWorkflowFile.getJobWorkflow().getTemplateWorkflowId()));
        // add percentage_synced parameter
        extras.put("percentage_synced", String.valueOf(jobWorkflow.getJob().getPercentageSynced()));
        // Job files are always reported as unencrypted, whereas form files send their real flag.
        extras.put("file_encrypted", "0");

        ContentValues headers = buildHeaders(true);
        headers.putAll(extras);
        this.response = client.uploadFile(
          buildUrl(apiKey),
          path2File, headers, extras, FileUtils.getFileMimeType(path2File));

        return this;
    }

    /**
     * put and putWithValues always send employee headers; only putWithFlag or putRequest can
     * switch them off.
     */
    public synchronized ApiRequestBuilder put(final int apiKey) {
        return putWithValues(apiKey, new ContentValues());
    }

    public synchronized ApiRequestBuilder putWithValues(final int apiKey,
                                                        final ContentValues values) {
        return putWithFlag(apiKey, values, true);
    }

    public synchronized ApiRequestBuilder putWithFlag(final int apiKey,
                                                      final ContentValues values,
                                                      final boolean withFlag) {
        return putRequest(buildUrl(apiKey), values, withFlag);
    }

    public synchronized ApiRequestBuilder putRequest(final String url,
                                                     final ContentValues values,
                                                     final boolean withFlag) {
        // withFlag acts as the authenticated switch, so false sends only the device headers.
        ContentValues headers = buildHeaders(withFlag);
        this.response = client.putForm(url, headers, values);
        return this;
    }

    public JSONObject getJson() {
        return getResponseJson();
    }

    /**
     * Gives an empty JSONObject when no request has stored a response yet, so callers need no null
     * check for that case.
     */
    public JSONObject getResponseJson() {
        if (this.response != null) {
            JSONObject json = this.response.toJson();
            return json;
        }
        return new JSONObject();

    }

    /**
     * Looked up through EntryPoints.get in the constructor to supply the HTTP client.
     */
    public interface ClientFactory {

        HttpRequest getClient();
    }
}
