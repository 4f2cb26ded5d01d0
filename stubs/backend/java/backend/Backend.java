// Stand-in for the app's backend server (the company API and its CAS lookup), which can't be had
// here: a small HTTP server on 127.0.0.1 that answers the paths the app calls (R.string.api_*) from
// the users, employees and collections it holds in stubs/backend/data.json. Each part registers its
// endpoints in a backend/<Part>Endpoints.java file, listed in register() below.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class Backend {

    /** What answers one route. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String method, String path) {
            if (!this.method.equals("*") && !this.method.equalsIgnoreCase(method)) return false;
            return this.path.endsWith("*") ? path.startsWith(this.path.substring(0, this.path.length() - 1))
                    : this.path.equals(path);
        }
    }

    private final HttpServer server;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with the data of stubs/backend/data.json. */
    public static Backend start(int port) {
        try {
            File data = data();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Backend backend = new Backend(server, Store.load(data));
            server.createContext("/", backend::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            register(backend);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in can't start", e);
        }
    }

    /** The data file (system property backend.data); files it names lie beside it. */
    static File data() {
        return new File(System.getProperty("backend.data", "stubs/backend/data.json"));
    }

    /** Every part's endpoints: one line each. */
    private static void register(Backend b) {
        AuthEndpoints.register(b);
        HomeEndpoints.register(b);
        JobEndpoints.register(b);
        WorkflowEndpoints.register(b);
        SyncEndpoints.register(b);
        AssetEndpoints.register(b);
        CrmEndpoints.register(b);
        ProjectEndpoints.register(b);
        ShiftEndpoints.register(b);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** A path ending in "*" matches every path with that prefix; method "*" matches any method. */
    public synchronized void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Route find(String method, String path) {
        for (Route route : routes) {
            if (route.matches(method, path)) return route;
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange, store);
            Route route = find(request.method(), request.path());
            if (route == null) {
                response = Response.error(404, "no endpoint " + request.method() + " " + request.path());
            } else {
                response = route.handler.handle(request);
            }
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        byte[] body = response.body;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
