/*
 * Mutable holder for one content-provider request: URI, projection, selection and its arguments,
 * sort order, and values to write. Each constructor clears every field through reset and then sets
 * only the parts its kind of request uses, so unset parts read as null. It implements several
 * narrow query interfaces so callers can be handed only the view they need.
 */
package orm.provider;

import android.content.ContentValues;
import android.net.Uri;

public class ContentQuery implements UriProvider, QueryArgs, ValuesProvider, SelectionQuery, ValuesQuery {

    private Uri uri;
    private ContentValues values;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;

    public ContentQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.reset();

        this.uri = uri;
        if (projection != null) {
            // Array arguments are cloned on the way in and the getters clone again on the way out,
            // so neither side can change the stored arrays; the values object is stored and
            // returned as the same reference.
            this.projection = projection.clone();
        }
        this.selection = selection;
        if (selectionArgs != null) {
            this.selectionArgs = selectionArgs.clone();
        }
        this.sortOrder = sortOrder;
    }

    public ContentQuery(Uri uri, ContentValues values) {
        this.reset();

        this.uri = uri;
        this.values = values;
    }

    public ContentQuery(Uri uri, String selection, String[] selectionArgs) {
        this.reset();

        this.uri = uri;
        this.selection = selection;
        if (selectionArgs != null) {
            this.selectionArgs = selectionArgs.clone();
        }
    }

    public ContentQuery(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        this.reset();

        this.uri = uri;
        this.values = values;
        this.selection = selection;
        if (selectionArgs != null) {
            this.selectionArgs = selectionArgs.clone();
        }
    }

    @Override
    public String[] getSelectionArgs() {
        // Null stays null rather than becoming an empty array, keeping no arguments distinct from
        // zero arguments.
        if (this.selectionArgs == null) {
            return null;
        }
        return this.selectionArgs.clone();
    }

    @Override
    public ContentValues getValues() {
        return this.values;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public void reset() {
        this.uri = null;
        this.projection = null;
        this.selection = null;
        this.selectionArgs = null;
        this.sortOrder = null;
        this.values = null;
    }

    @Override
    public String getSelection() {
        return this.selection;
    }

    @Override
    public String[] getProjection() {
        if (this.projection == null) {
            return null;
        }
        return this.projection.clone();
    }

    @Override
    public String getSortOrder() {
        return this.sortOrder;
    }
}
