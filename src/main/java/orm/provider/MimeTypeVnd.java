package orm.provider;

import ge.MimeTypeSpec;
import routing.UriRoutes;

/**
 * The MIME type of a route: the cursor kind of its route type, then the model's vendor type, for
 * example "vnd.android.cursor.item/vnd.com.garreno.teltalio.provider.job".
 */
public class MimeTypeVnd {

    private final UriRoutes.RouteType type;
    private final MimeTypeSpec mimeTypeSpec;

    public MimeTypeVnd(UriRoutes.RouteType type, MimeTypeSpec mimeTypeSpec) {
        this.type = type;
        this.mimeTypeSpec = mimeTypeSpec;
    }

    public UriRoutes.RouteType getType() {
        return type;
    }

    public String getName() {
        return type.getMimeTypePrefix() + "/" + mimeTypeSpec.getMimeType();
    }

    public boolean isValid() {
        return type != null && mimeTypeSpec != null && mimeTypeSpec.isReady();
    }
}
