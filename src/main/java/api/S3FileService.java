/*
 * Gets stored files from the server by their s3_file_id, using one endpoint for both the file
 * content and its metadata. None of the calls catch errors, so network and JSON failures reach the
 * caller directly.
 */
package api;

import android.content.ContentValues;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.FileUtils;

import app.forms.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.jvm.internal.Intrinsics;

import app.sync6.ApiRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class S3FileService {
    private final ApiRequestBuilder apiClient;

    public S3FileService(ApiRequestBuilder client) {
        Intrinsics.checkNotNullParameter(client, "client");
        this.apiClient = client;
    }

    public final File downloadFile(int s3FileId, String filename) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(filename, "filename");
        ContentValues params = new ContentValues();
        params.put("s3_file_id", String.valueOf(s3FileId));

        // The file is created under StoragePaths.filesDir with the given name before the download
        // starts, and the response body is written into it. The same File is returned for the
        // caller to open.
        File dest = FileUtils.createFile(StoragePaths.filesDir, filename);
        apiClient.downloadTo(R.string.api_uri_s3file_get, dest, params);
        return dest;
    }

    /**
     * Adding json=true to the same endpoint asks for metadata instead of content. The "s3file"
     * object is returned, and JSONException is thrown if it is missing.
     */
    public final JSONObject getFileMetadata(int s3FileId) throws JSONException {
        ContentValues params = new ContentValues();
        params.put("s3_file_id", String.valueOf(s3FileId));
        params.put("json", "true");
        JSONObject jsonObj = apiClient.get(R.string.api_uri_s3file_get, params).getResponseJson().getJSONObject("s3file");
        Intrinsics.checkNotNullExpressionValue(jsonObj, "jsonObject.getJSONObject(\"s3file\")");
        return jsonObj;
    }
}
