// Part of the backend server's stand-in (see Backend): one HTTP request as the handlers read it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    private final HttpExchange exchange;
    private final Store store;
    private final byte[] bytes;
    private final String body;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.bytes = exchange.getRequestBody().readAllBytes();
        this.body = new String(bytes, StandardCharsets.UTF_8);
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The path with repeated slashes joined and the app's "/api" root taken off ("/api/employee/login" is "/employee/login"). */
    public String path() {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        return path.startsWith("/api/") ? path.substring(4) : path;
    }

    public String query(String key) {
        return parse(exchange.getRequestURI().getRawQuery()).get(key);
    }

    /** The header, also under the app's "TELTALIO-" prefix. */
    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value != null ? value : exchange.getRequestHeaders().getFirst("TELTALIO-" + name);
    }

    public String body() {
        return body;
    }

    /** The body one character a byte (ISO-8859-1), as the store keeps a file's content. */
    public String byteText() {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Form fields of a url-encoded body, with the query's. */
    public Map<String, String> form() {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) form.putAll(parse(body));
        return form;
    }

    /** The body as JSON, or the form fields as a JSON object when it isn't JSON. */
    public JsonElement json() {
        String text = body.trim();
        if (text.startsWith("{") || text.startsWith("[")) return JsonParser.parseString(text);
        if (text.isEmpty() && form().isEmpty()) return JsonNull.INSTANCE;
        JsonObject object = new JsonObject();
        form().forEach(object::addProperty);
        return object;
    }

    /**
     * The user whose USERNAME/TOKEN headers carry a token the server issued and that has not expired,
     * else null: answer that with Response.error(0, "Invalid Credentials"), which logs the app out.
     */
    public JsonObject user() {
        JsonObject user = AuthEndpoints.userForToken(store, header("USERNAME"), header("TOKEN"));
        // The app sends its push (FCM) registration id with every call: the server keeps the latest.
        String registration = header("MESSAGEREGISTRATIONID");
        if (user != null && registration != null && !registration.isEmpty()) user.addProperty("push_token", registration);
        return user;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
