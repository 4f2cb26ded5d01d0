/*
 * Declares the HTTP operations the app relies on. Each sending method returns an HttpRequest, so a
 * caller can send a request and then read the status code, success flag, JSON or raw body from
 * that same object. Only uploadFile and downloadTo declare checked exceptions.
 */
package app.http;

import android.content.ContentValues;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

import app.errors.CodedException;

public interface HttpRequest {
    int getStatusCode();

    /**
     * Sends the given string with no headers or query parameters.
     */
    HttpRequest postBody(String url, String json);

    HttpRequest request(String url,
                        ContentValues headers,
                        ContentValues params,
                        String method);

    JSONObject toJson();

    HttpRequest get(String url,
                    ContentValues headers,
                    ContentValues getParams);

    boolean isSuccessful();

    HttpRequest postForm(String url,
                         ContentValues headers,
                         ContentValues postParams);

    HttpRequest putForm(String url,
                        ContentValues headers,
                        ContentValues putParams);

    String getBodyText();

    HttpRequest uploadFile(String url,
                           File file,
                           ContentValues headers,
                           ContentValues formParams,
                           String formKey) throws CodedException;

    void cancelRequests(String url);

    boolean downloadTo(String url, File file,
                       ContentValues headers,
                       ContentValues getParams) throws FileNotFoundException;
}
