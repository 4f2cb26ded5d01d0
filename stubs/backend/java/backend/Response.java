// Part of the backend server's stand-in (see Backend): what a handler answers.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Response {
    private static final Gson GSON = new Gson();
    final int code;
    final String contentType;
    final byte[] body;

    private Response(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(int code, Object body) {
        return new Response(code, "application/json", (body instanceof JsonElement ? body.toString() : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
    }

    /** A success in the app's protocol: the object with "status": true. */
    public static Response ok(JsonObject body) {
        body.addProperty("status", true);
        return json(200, body);
    }

    /** A failure in the app's protocol ({"status": false, "error_code", "error_message"}), which the app reads as a server error. */
    public static Response error(int errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", false);
        body.addProperty("error_code", errorCode);
        body.addProperty("error_message", message);
        return json(200, body);
    }

    public static Response text(int code, String body) {
        return new Response(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }
}
