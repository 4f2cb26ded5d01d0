/*
 * Serves project file rows: directory and item URIs go to the SqliteCrudProvider base through the
 * routes set in onCreate, while the custom URI inner-joins projectfiles with s3files so each file
 * row carries its stored file's columns, and returns the raw SQLite cursor.
 */
package com.garreno.teltalio.projects.loaders;

import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ProjectFile;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.GenericRawResults;

import db.provider.SqliteCrudProvider;

import routing.RouteBuilder;
import routing.UriRoutes;

import app.data.store.DatabaseHelpers;

import org.apache.commons.lang3.StringUtils;

public class ProjectFileProvider extends SqliteCrudProvider {
    /**
     * Codes 1 and 2 are forwarded to super, 3 runs the join, and any other URI throws in query.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.garreno.teltalio.projectfile", "projectfile", 1);
        uriMatcher.addURI("com.garreno.teltalio.projectfile", "projectfile/*", 2);
        uriMatcher.addURI("com.garreno.teltalio.projectfile", "custom", 3);
    }

    @Override
    protected Class getHelperClass() {
        return DatabaseHelper.class;
    }

    @Override
    public boolean onCreate() {
        setRoutes(new RouteBuilder()
                .addRoute(ProjectFile.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                .addRoute(ProjectFile.class, UriRoutes.RouteType.ITEM, "#", 2));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        String orderBy;

        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                return super.query(uri, projection, selection, selectionArgs, sortOrder);
            case 3:
                // Raw joined query; the order clause is only applied together with a selection
                String columns = StringUtils.join(projection, ",");
                String q = "SELECT " + columns  +
                        " FROM projectfiles JOIN s3files ON projectfiles.s3file_id = s3files._id";
                orderBy = " ORDER BY s3files.file_name COLLATE NOCASE";
                if(sortOrder != null && !sortOrder.equals("")) {
                    // The replacement text goes right after the selection, so it must start with a
                    // space and ORDER BY.
                    orderBy =  sortOrder;
                }
                String where = "";
                if(selection != null && !selection.equals("")) {
                    where = " WHERE " + selection + orderBy;
                }
                // queryRaw gets an empty array when the caller gave no arguments.
                String[] selArgs = selectionArgs == null ? new String[0] : selectionArgs;
                GenericRawResults results = DatabaseHelpers.getHelperForContext(getContext()).getProjectFileRuntimeDao().queryRaw(q + where, selArgs);
                try {
                    AndroidDatabaseResults data = (AndroidDatabaseResults) results.closeableIterator().getRawResults();
                    // The ORMLite Android result is unwrapped to its SQLite cursor; any failure
                    // leaves cursor null, and null is returned.
                    cursor = data.getRawCursor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return cursor;
    }
}
