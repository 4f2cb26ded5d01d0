/*
 * Describes one RESTful route for a table: a URI pattern with its numeric match code, plus the
 * content-URI and MIME-type specs taken from the table. The constructor keeps each spec only if it
 * reports ready, and builds the vendor MIME type only when the MIME spec was kept, so missing
 * pieces show up as nulls. validate checks the route in a fixed order and either throws at the
 * first problem or returns false. The URI, path and MIME getters assume it passed.
 */
package orm.provider;

import android.net.Uri;

import ge.ContentUriSpec;
import ge.MimeTypeSpec;
import routing.UriRoutes;

/**
 * Describes the different routes to perform CRUD operations on tables as RESTful routes.
 */
public class ContentRoute {

    private TableInfo tableInfo;                    // 紐付くテーブル情報
    private UriRoutes.RouteType subType;        // 紐付くテーブルのサブタイプ
    private String pattern;                         // RESTful パターン URI文字列
    private int patternCode;                        // パターンコード

    // ContentUri URIリゾルバ
    private ContentUriSpec contentUriInfo;
    private MimeTypeSpec contentMimeTypeVndInfo;
    private MimeTypeVnd mimeTypeVnd;                // identify MIME type

    private boolean closed = false;

    public ContentRoute(TableInfo tableInfo, UriRoutes.RouteType subType, String pattern, int patternCode) {
        this.tableInfo     = tableInfo;
        this.subType     = subType;
        this.pattern     = pattern;
        this.patternCode = patternCode;

        // A spec that is not ready is dropped to null here, which validate later reports as
        // invalid.
        if (tableInfo.getContentUriSpec().isReady()) {
            this.contentUriInfo = tableInfo.getContentUriSpec();
        } else {
            this.contentUriInfo = null;
        }

        if (tableInfo.getMimeTypeSpec().isReady()) {
            this.contentMimeTypeVndInfo = tableInfo.getMimeTypeSpec();
        } else {
            this.contentMimeTypeVndInfo = null;
        }

        if (this.contentMimeTypeVndInfo != null) {
            this.mimeTypeVnd = new MimeTypeVnd(subType, this.contentMimeTypeVndInfo);
        } else {
            this.mimeTypeVnd = null;
        }

    }

    public Uri getContentUri() {
        return Uri.parse(contentUriInfo.getContentUri() + "/" + pattern);
    }

    public MimeTypeVnd getMimeTypeVnd() {
        return mimeTypeVnd;
    }

    public String getMimeType() {
        return mimeTypeVnd.getName();
    }

    public String getFullPath() {
        return contentUriInfo.getPath() + "/" + pattern;
    }

    // パターンコード
    public int getPatternCode() {
        return patternCode;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    protected void markClosed() {
        this.closed = true;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one problem is
     * reported; a pattern code of zero or below is rejected, so a valid route always has a
     * positive code.
     */
    public boolean validate(boolean throwIfInvalid) {

        boolean valid = false;

        if (tableInfo == null) {
            if (throwIfInvalid) {
                throw new IllegalStateException("tableInfo is null.");
            }
        } else if (subType == null) {
            if (throwIfInvalid) {
                throw new IllegalStateException("subType is null.");
            }
        } else if (pattern == null) {
            if (throwIfInvalid) {
                throw new IllegalStateException("pattern is null.");
            }
        } else if (patternCode <= 0) {
            if (throwIfInvalid) {
                throw new IllegalStateException("patternCode is zero.");
            }
        } else if (contentUriInfo == null || !contentUriInfo.isReady()) {
            if (throwIfInvalid) {
                throw new IllegalStateException("contentUriInfo is invalid.");
            }
        } else if (contentMimeTypeVndInfo == null || !contentMimeTypeVndInfo.isReady()) {
            if (throwIfInvalid) {
                throw new IllegalStateException("contentMimeTypeVndInfo is invalid.");
            }
        } else if (mimeTypeVnd == null || !mimeTypeVnd.isValid()) {
            if (throwIfInvalid) {
                throw new IllegalStateException("mimeTypeVnd is invalid.");
            }
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public String toString() {
        // Depends on contentUriInfo being set, as getContentUri does.
        return getContentUri().toString();
    }
}
