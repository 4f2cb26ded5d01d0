/*
 * Serves project rows: directory and item URIs go to the SqliteCrudProvider base, which resolves
 * them through the routes set in onCreate, while the custom URI runs a SELECT DISTINCT over
 * projects left-joined to addresses, customers, status, contracts and subcontractors and returns
 * the raw SQLite cursor.
 */
package com.garreno.teltalio.projects.loaders;

import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Project;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.GenericRawResults;

import db.provider.SqliteCrudProvider;

import routing.RouteBuilder;
import routing.UriRoutes;

import app.data.store.DatabaseHelpers;

import org.apache.commons.lang3.StringUtils;

public class JobProjectProvider extends SqliteCrudProvider {
    /**
     * Codes 1 and 2 are forwarded to super, 3 runs the custom join, and an unmatched URI gives
     * NO_MATCH and throws.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.garreno.teltalio.project", "project", 1);
        uriMatcher.addURI("com.garreno.teltalio.project", "project/*", 2);
        uriMatcher.addURI("com.garreno.teltalio.project", "custom", 3);
    }

    @Override
    protected Class getHelperClass() {
        return DatabaseHelper.class;
    }

    private String leftJoinSubcontractors() {
        String tableName = "subcontractors";
        // Joins on subcontractors.id, not the _id column that the inline joins in query use.
        return " LEFT JOIN " + tableName + " ON projects.subcontractor_id = " + tableName + "." + "id";
    }

    private String leftJoinContracts() {
        String tableName = "contracts";
        return " LEFT JOIN " + tableName + " ON projects.contract_id = " + tableName + "." + "id";
    }

    @Override
    public boolean onCreate() {
        setRoutes(new RouteBuilder()
                .addRoute(Project.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                .addRoute(Project.class, UriRoutes.RouteType.ITEM, "#", 2));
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
                String q = "SELECT DISTINCT " + columns  + " FROM projects " +
                        "LEFT JOIN addresses ON projects.address_id = " + "addresses._id " +
                        "LEFT JOIN customers ON projects.customer_id = " + "customers._id " +
                        "LEFT JOIN project_status ON projects.project_company_status_id = " + "project_status._id" +
                        leftJoinContracts() +
                        leftJoinSubcontractors();
                orderBy = " ORDER BY projects.name COLLATE NOCASE";
                if(sortOrder != null && !sortOrder.equals("")) {
                    // A caller's sortOrder replaces the whole default and is appended straight
                    // after the selection, so it must begin with a space and ORDER BY.
                    orderBy =  sortOrder;
                }
                String where = "";
                if(selection != null && !selection.equals("")) {
                    where = " WHERE " + selection + orderBy;
                }
                String[] selArgs = selectionArgs == null ? new String[0] : selectionArgs;
                GenericRawResults results = DatabaseHelpers.getHelperForContext(getContext()).getProjectRuntimeDao().queryRaw(q + where, selArgs);
                try {
                    AndroidDatabaseResults data = (AndroidDatabaseResults) results.closeableIterator().getRawResults();
                    // ORMLite's Android results wrap a SQLite cursor, which is returned as is; on
                    // failure cursor stays null and null is returned.
                    cursor = data.getRawCursor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    // The cursor is watched on the custom URI it was requested with.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return cursor;
    }
}
