/*
 * A subclass must call setRoutes before the first ContentResolver call; otherwise findRoute fails
 * on a null RouteBuilder. Every call wraps the helper's writable database in a new SQLCipher
 * SQLiteDatabase. Queries register their URI for change notification. Inserts always notify the
 * returned URI. Deletes and updates notify only when at least one row changed.
 */
package db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

import orm.provider.ContentQuery;
import orm.provider.ContentRoute;
import orm.provider.SelectionQuery;
import orm.provider.QueryArgs;
import orm.provider.ValuesProvider;
import orm.provider.ValuesQuery;
import routing.RouteBuilder;

/**
 * A provider over the routes that a subclass sets in onCreate: each ContentResolver call finds the
 * route of its URI, opens the helper's database and hands both to the subclass's operation. A URI
 * with no route is rejected with IllegalArgumentException.
 */
public abstract class SqliteProviderBase extends OrmLiteProvider {

    private RouteBuilder routes;

    protected void setRoutes(RouteBuilder routes) {
        this.routes = routes;
    }

    public abstract int delete(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route, SelectionQuery mQuery);

    public abstract Uri insert(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route, ValuesProvider mInsert);

    public abstract Cursor query(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route, QueryArgs mQuery);

    public abstract int update(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route, ValuesQuery mUpdate);

    private ContentRoute findRoute(Uri uri) {
        ContentRoute route = routes.findRoute(uri);
        if (route == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return route;
    }

    private SQLiteDatabase openDatabase() {
        // A new wrapper is built per call around the helper's writable database, so no database
        // object is kept between calls.
        return new SQLiteDatabase(getHelper().getWritableDatabase());
    }

    @Override
    public String getType(Uri uri) {
        return findRoute(uri).getMimeType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentRoute route = findRoute(uri);
        // ContentQuery takes projection, selection, its arguments and sort order in this order.
        Cursor cursor = query(getHelper(), openDatabase(), route, new ContentQuery(uri, projection, selection, selectionArgs, sortOrder));
        if (cursor != null) {
            // Registers the cursor so that a later notifyChange on this URI, as sent by the write
            // methods below, reaches its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentRoute route = findRoute(uri);
        Uri inserted = insert(getHelper(), openDatabase(), route, new ContentQuery(uri, values));
        // The notification goes to the URI of the inserted row returned by the subclass, not the
        // request URI.
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentRoute route = findRoute(uri);
        int count = delete(getHelper(), openDatabase(), route, new ContentQuery(uri, selection, selectionArgs));
        // An update or delete matching zero rows returns 0, and then observers are not woken for a
        // change that did not happen.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentRoute route = findRoute(uri);
        int count = update(getHelper(), openDatabase(), route, new ContentQuery(uri, values, selection, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
