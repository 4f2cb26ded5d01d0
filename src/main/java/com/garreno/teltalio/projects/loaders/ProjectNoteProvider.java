/*
 * Serves project note rows: directory and item URIs go to the SqliteCrudProvider base through the
 * routes set in onCreate, while the custom URI selects caller-named columns from projectnotes
 * alone, with no joins, and returns the underlying SQLite cursor tied to that URI.
 */
package com.garreno.teltalio.projects.loaders;

import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ProjectNote;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.GenericRawResults;

import db.provider.SqliteCrudProvider;

import routing.RouteBuilder;
import routing.UriRoutes;

import app.data.store.DatabaseHelpers;

import org.apache.commons.lang3.StringUtils;

public class ProjectNoteProvider extends SqliteCrudProvider {
    /**
     * Only code 3 is handled in query itself; 1 and 2 are delegated and unmatched URIs throw.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.garreno.teltalio.projectnote", "projectnote", 1);
        uriMatcher.addURI("com.garreno.teltalio.projectnote", "projectnote/*", 2);
        uriMatcher.addURI("com.garreno.teltalio.projectnote", "custom", 3);
    }

    @Override
    protected Class getHelperClass() {
        return DatabaseHelper.class;
    }

    @Override
    public boolean onCreate() {
        setRoutes(new RouteBuilder()
                .addRoute(ProjectNote.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                .addRoute(ProjectNote.class, UriRoutes.RouteType.ITEM, "#", 2));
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
                // Raw query; the order clause is only applied together with a selection
                String columns = StringUtils.join(projection, ",");
                String q = "SELECT " + columns  +
                        " FROM projectnotes";
                // The default sort is by updated_on ascending, using NOCASE collation.
                orderBy = " ORDER BY projectnotes.updated_on COLLATE NOCASE";
                if(sortOrder != null && !sortOrder.equals("")) {
                    // Custom order text is placed directly after the selection, so it needs its
                    // own leading space and ORDER BY.
                    orderBy =  sortOrder;
                }
                String where = "";
                if(selection != null && !selection.equals("")) {
                    where = " WHERE " + selection + orderBy;
                }
                String[] selArgs = selectionArgs == null ? new String[0] : selectionArgs;
                GenericRawResults results = DatabaseHelpers.getHelperForContext(getContext()).getProjectNoteRuntimeDao().queryRaw(q + where, selArgs);
                try {
                    AndroidDatabaseResults data = (AndroidDatabaseResults) results.closeableIterator().getRawResults();
                    // Any exception while unwrapping the ORMLite result leaves cursor null, so the
                    // provider returns null rather than throwing.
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
