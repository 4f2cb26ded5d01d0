/*
 * Serves content URIs over database tables described by model classes that a subclass registers.
 * registerClasses reads each class's UriPaths annotation, gives each path its own match code, and
 * sorts each pattern into item (ending in /#), collection, or collection nested under an id.
 * query, insert, update, delete and getType resolve the code, then take table name, columns, sort
 * order and MIME type from the class through DatabaseHelper and annotations. setAuthority must be
 * called before registerClasses, and setDatabaseHelper before any request. Writes notify the
 * content resolver so cursors registered in query can refresh.
 */
package app.data.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

// content provider for the application database
public abstract class DatabaseContentProvider extends ContentProvider {

    /**
     * Used both when patterns are added to the matcher and when insert builds the returned URI.
     */
    private String authority;

    private DatabaseHelper databaseHelper;

    /**
     * An unmatched URI yields -1. Codes start at 1, so -1 is never registered and such URIs fail
     * isKnownUri.
     */
    private UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Maps each match code to the model class whose annotations and table serve it.
     */
    private Map pathClasses = new HashMap();

    /**
     * Every registered code, whatever its kind.
     */
    private Set allUriCodes = new HashSet();
    /**
     * Codes whose pattern does not end in /#, which are served as collections.
     */
    private Set listUriCodes = new HashSet();
    /**
     * Collection codes whose pattern has an id in the middle, such as "orders/#/items".
     */
    private Set nestedIdUriCodes = new HashSet();

    /**
     * For nested collection URIs, filters rows by the first key column equal to the second path
     * segment. For example, with pattern "orders/#/items", the URI ".../orders/5/items" yields the
     * key column = '5', with the value escaped.
     */
    private void appendKeyWhere(SQLiteQueryBuilder queryBuilder, int code, Uri uri) throws SQLException {

        String quality = null;

        if (hasNestedIdPath(code)) {          // if uri contains a nested id field
            String keyColumnNames[] = getKeyColumns(code);
            // A model with no key columns gets no filter, so the whole table is returned.
            if (keyColumnNames.length > 0) {    // and content model has key column(s) declared
                quality = keyColumnNames[0];      // use first key column for filter
            }
        }
        if (quality != null) {
            queryBuilder.appendWhere(quality + "=");
            queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
        }

    }

    private String getDefaultSortOrder(int code) {
        return readDefaultSortOrder((Class) pathClasses.get(code));
    }

    private String readDefaultSortOrder(Class clas) {
        DefaultSortOrder annotation = (DefaultSortOrder) clas.getAnnotation(DefaultSortOrder.class);
        // A class without DefaultSortOrder gives an empty order, which lets SQLite choose the row
        // order.
        return annotation != null ? annotation.value() : "";
    }

    private String[] getKeyColumns(int code) throws SQLException {
        return databaseHelper.getColumnNames((Class) pathClasses.get(code), true);
    }

    private String getMimeType(int code) {
        return readMimeType((Class) pathClasses.get(code));
    }

    private String readMimeType(Class clas) {
        MimeType annotation = (MimeType) clas.getAnnotation(MimeType.class);
        return annotation != null ? annotation.value() : "";
    }

    /**
     * Maps each model column name to itself, which limits projections on collection URIs to the
     * model's own columns.
     */
    private Map buildProjectionMap(int code) throws SQLException {
        Map map = new HashMap();
        String[] columnNames = this.databaseHelper.getColumnNames((Class) this.pathClasses.get(code), false);
        int columnCount = columnNames.length;

        for (int index = 0; index < columnCount; ++index) {
            String s = columnNames[index];
            map.put(s, s);
        }

        return map;
    }

    private String getTableName(int code) throws SQLException {
        return databaseHelper.getTableName((Class) pathClasses.get(code));
    }

    private Uri getContentUri(int code) {
        String[] paths = readUriPaths((Class) pathClasses.get(code));
        return paths.length > 0 ? buildUri(paths[0]) : null;
    }

    private Uri buildUri(String path) {
        return Uri.parse("content://" + authority + "/" + path);
    }

    private String[] readUriPaths(Class clas) {
        String[] paths = new String[0];
        UriPaths annotation = (UriPaths) clas.getAnnotation(UriPaths.class);
        if (annotation != null) {
            paths = annotation.value();
        }

        return paths;
    }

    /**
     * Example: URI ".../items/7" with selection "a=1" gives "_id='7' AND (a=1)". An empty
     * selection leaves just "_id='7'".
     */
    private static String buildIdSelection(Uri uri, String selection) {

        return "_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
    }

    private boolean hasNestedIdPath(int code) {
        return nestedIdUriCodes.contains(Integer.valueOf(code));
    }

    private boolean isCollectionUri(int code) {
        return listUriCodes.contains(Integer.valueOf(code));
    }

    private boolean isKnownUri(int code) {
        return allUriCodes.contains(Integer.valueOf(code));
    }

    /**
     * All three permission checks reduce to isKnownUri, so every registered code can be queried,
     * inserted into and updated. delete is gated by isQueryable.
     */
    private boolean isQueryable(int code) {
        return isKnownUri(code);
    }

    private boolean isInsertable(int code) {
        return isKnownUri(code);
    }

    private boolean isUpdatable(int code) {
        return isKnownUri(code);
    }

    /**
     * Examples: "items" becomes a collection, "items/#" an item, "orders/#/items" a nested
     * collection, and "orders/#/items/#" an item, because it ends in /#.
     */
    private void registerUriPattern(int code, String pattern) {
        allUriCodes.add(Integer.valueOf(code));
        if (!pattern.endsWith("/#")) {
            listUriCodes.add(Integer.valueOf(code));
            if (pattern.contains("/#/")) {
                nestedIdUriCodes.add(Integer.valueOf(code));
            }
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int code = uriMatcher.match(uri);

        if (isQueryable(code)) {

            int result;

            SQLiteDatabase db = databaseHelper.getWritableDatabase("YOUR_DATABASE_PASSWORD");

            // An item URI restricts the delete to the row whose _id equals the second path
            // segment, ANDed with the caller's where.
            if (!isCollectionUri(code)) {
                where = buildIdSelection(uri, where);
            }
            try {
                result = db.delete(getTableName(code), where, whereArgs);
            } catch (SQLException e) {
                // A failure resolving the table name reports zero rows deleted and sends no
                // notification.
                return 0;
            }

            Context context = getContext();

            // Observers of the URI are notified even when no row was deleted.
            context.getContentResolver().notifyChange(uri, null);

            return result;
        }

        throw new IllegalArgumentException("Unknown URL: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        int code = uriMatcher.match(uri);

        if (isKnownUri(code)) {

            // Example: a collection whose class declares MimeType "x" yields
            // "vnd.android.cursor.dir/x". An item yields "vnd.android.cursor.item/x".
            String type = "vnd.android" + ((isCollectionUri(code) ? ".cursor.dir" : ".cursor.item")) + "/" + getMimeType(code);
            return type;

        }

        throw new IllegalArgumentException("Unknown URL: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int code = uriMatcher.match(uri);

        if (isInsertable(code)) {
            Uri newUri;
            long rowID;

            SQLiteDatabase db = databaseHelper.getWritableDatabase("YOUR_DATABASE_PASSWORD");

            ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

            try {
                rowID = db.insert(getTableName(code), null, values);
            } catch (SQLException e) {
                return null;
            }
            // A negative row id from insert means the database rejected the row. This is raised as
            // Android's unchecked SQLException, not the java.sql one caught above.
            if (rowID < 0L) {
                throw new android.database.SQLException("Failed to insert record at " + uri);
            }

            // Observers are notified on the new row's URI rather than on the URI the caller
            // passed.
            newUri = ContentUris.withAppendedId(getContentUri(code), rowID);

            Context context = getContext();

            context.getContentResolver().notifyChange(newUri, null);

            return newUri;
        }

        throw new IllegalArgumentException("Unknown URL: " + uri);
    }

    /**
     * Codes increase across all paths of all classes in array order. For example, class A with
     * paths [a, a/#] and class B with [b] get codes 1, 2 and 3. The authority must already be set,
     * because it is written into the matcher here.
     */
    protected void registerClasses(Class clasSes[]) {
        int code = 1;
        Class classArray[] = clasSes;
        int classCount = classArray.length;

        for (int classIndex = 0; classIndex < classCount; classIndex++) {
            Class clas = classArray[classIndex];
            String paths[] = readUriPaths(clas);
            int pathCount = paths.length;

            for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
                String path = paths[pathIndex];
                uriMatcher.addURI(authority, path, code);
                pathClasses.put(Integer.valueOf(code), clas);
                registerUriPattern(code, path);
                code++;
            }

        }

    }

    @Override
    public Cursor query(Uri uri, String[] columns, String where, String[] whereArgs, String order) {
        int code = uriMatcher.match(uri);
        Cursor c = null;

        if (isKnownUri(code)) {

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String defaultOrder = null;
            try {
                qb.setTables(getTableName(code));
            } catch (SQLException exc) {
                return null;
            }


            // Collections get the column projection map, the class's default sort order and, for
            // nested patterns, the key filter.
            if (isCollectionUri(code)) {
                try {
                    qb.setProjectionMap(buildProjectionMap(code));
                } catch (SQLException exc) {
                    return null;
                }
                defaultOrder = getDefaultSortOrder(code);
                try {
                    appendKeyWhere(qb, code, uri);
                } catch (SQLException exc) {
                    return null;
                }

            } else {

                // Item URIs filter by _id from the second path segment. SQLiteQueryBuilder ANDs
                // this with the caller's where passed to query below.
                qb.appendWhere("_id=");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
            }

            SQLiteDatabase db = databaseHelper.getReadableDatabase("YOUR_DATABASE_PASSWORD");

            // A non-empty order from the caller overrides the class default.
            c = qb.query(db, columns, where, whereArgs, null, null, TextUtils.isEmpty(order) ? defaultOrder : order);

            // Registers the cursor on the requested URI so notifyChange from the write methods can
            // reach it.
            c.setNotificationUri(getContext().getContentResolver(), uri);

            return c;
        }

        throw new IllegalArgumentException("Unknown URL: " + uri);

    }

    @Override
    public void shutdown() {
        databaseHelper.close();
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

        int code = uriMatcher.match(uri);

        if (isUpdatable(code)) {

            int result = 0;

            SQLiteDatabase db = databaseHelper.getWritableDatabase("YOUR_DATABASE_PASSWORD");

            // Same item handling as delete: the _id from the URI is ANDed with the caller's where.
            if (!isCollectionUri(code)) {
                where = buildIdSelection(uri, where);
            }
            try {
                result = db.update(getTableName(code), values, where, whereArgs);
            } catch (SQLException e) {
                // A table lookup failure reports zero rows updated without notifying.
                return 0;
            }

            Context context = getContext();

            context.getContentResolver().notifyChange(uri, null);

            return result;
        }

        throw new IllegalArgumentException("Unknown URL: " + uri);
    }


}
