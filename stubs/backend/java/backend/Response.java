// Part of the backend server's stand-in (see Backend): what a handler answers.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class Response {
    private static final Gson GSON = new Gson();
    final int code;
    final String contentType;
    final String body;

    private Response(int code, String contentType, String body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(int code, Object body) {
        return new Response(code, "application/json", body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    public static Response text(int code, String body) {
        return new Response(code, "text/plain; charset=utf-8", body);
    }
}
