package routing;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import orm.provider.ContentRoute;
import orm.provider.TableInfo;

/**
 * The routes of one provider. Each route joins a model class, a route type, a pattern after the
 * model's content path ("" or "#") and a code; the authority and path come from the model's
 * DefaultContentUri annotation.
 */
public class RouteBuilder {

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final Map<Integer, ContentRoute> routes = new HashMap<>();
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    /**
     * Throws IllegalStateException when the model lacks what the route needs (content URI, MIME
     * type) or the code is not positive.
     */
    public RouteBuilder addRoute(Class<?> modelClass, UriRoutes.RouteType type, String pattern, int code) {
        TableInfo tableInfo = tables.get(modelClass);
        if (tableInfo == null) {
            tableInfo = new TableInfo(modelClass);
            tables.put(modelClass, tableInfo);
        }
        ContentRoute route = new ContentRoute(tableInfo, type, pattern, code);
        route.validate(true);
        uriMatcher.addURI(tableInfo.getContentUriSpec().getAuthority(), route.getFullPath(), code);
        routes.put(code, route);
        return this;
    }

    /**
     * Returns null when no route matches the URI.
     */
    public ContentRoute findRoute(Uri uri) {
        return routes.get(uriMatcher.match(uri));
    }
}
