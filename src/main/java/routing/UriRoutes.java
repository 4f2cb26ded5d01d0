package routing;

/**
 * The kinds of content URI route a provider answers: a whole table, or one row by its id.
 */
public final class UriRoutes {

    public enum RouteType {
        DIRECTORY("vnd.android.cursor.dir"),
        ITEM("vnd.android.cursor.item");

        private final String mimeTypePrefix;

        RouteType(String mimeTypePrefix) {
            this.mimeTypePrefix = mimeTypePrefix;
        }

        public String getMimeTypePrefix() {
            return mimeTypePrefix;
        }
    }

    private UriRoutes() {
    }
}
