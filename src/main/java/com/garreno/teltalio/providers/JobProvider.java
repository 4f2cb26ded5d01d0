/*
 * Serves job rows: directory and item URIs go to the SqliteCrudProvider base through routes set in
 * onCreate, while the custom URI runs one SELECT assembled from the helper methods, left-joining
 * jobs with templates, status, addresses, customers, assets, projects, contracts and
 * subcontractors, and returns the raw SQLite cursor. Each helper returns a fragment starting with
 * a space so they concatenate in order, and fromJobsWithTemplates must come first because it
 * supplies the FROM clause.
 */
package com.garreno.teltalio.providers;

import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Job;
import com.j256.ormlite.android.AndroidDatabaseResults;

import db.provider.SqliteCrudProvider;

import routing.RouteBuilder;
import routing.UriRoutes;

import app.data.store.DatabaseHelpers;

import org.apache.commons.lang3.StringUtils;

public class JobProvider extends SqliteCrudProvider {
    /**
     * Codes 1 and 2 are delegated to super, 3 builds the joined query, and NO_MATCH throws.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.garreno.teltalio.job", "job", 1);
        uriMatcher.addURI("com.garreno.teltalio.job", "job/*", 2);
        uriMatcher.addURI("com.garreno.teltalio.job", "custom", 3);
    }

    @Override
    protected Class getHelperClass() {
        return DatabaseHelper.class;
    }

    private String leftJoinJobStatus() {
        String tableName = "job_status";
        return " LEFT JOIN " + tableName + " ON jobs.job_status_id = " + tableName + "." + "_id";
    }

    private String fromJobsWithTemplates() {
        String tableName = "job_templates";
        // Being a left join, jobs without a template still appear, with null template columns.
        return " FROM jobs LEFT JOIN " + tableName + " ON jobs.job_template_id = " + tableName + "." + "_id";
    }

    private String leftJoinAddresses() {
        String tableName = "addresses";
        return " LEFT JOIN " + tableName + " ON jobs.address_id = " + tableName + "." + "_id";
    }

    private String leftJoinCustomers() {
        String tableName = "customers";
        return " LEFT JOIN " + tableName + " ON jobs.customer_id = " + tableName + "." + "_id";
    }

    private String leftJoinAssets() {
        String tableName = "assets";
        return " LEFT JOIN " + tableName + " ON jobs.asset_id = " + tableName + "." + "_id";
    }

    private String leftJoinProjects() {
        String tableName = "projects";
        return " LEFT JOIN " + tableName + " ON jobs.project_id = " + tableName + "." + "_id";
    }

    private String leftJoinContracts() {
        String tableName = "contracts";
        // Contracts and subcontractors are matched on their id column, while the other joined
        // tables use _id.
        return " LEFT JOIN " + tableName + " ON jobs.contract_id = " + tableName + "." + "id";
    }

    private String leftJoinSubcontractors() {
        String tableName = "subcontractors";
        return " LEFT JOIN " + tableName + " ON jobs.subcontractor_id = " + tableName + "." + "id";
    }

    @Override
    public boolean onCreate() {
        setRoutes(new RouteBuilder()
                .addRoute(Job.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                .addRoute(Job.class, UriRoutes.RouteType.ITEM, "#", 2));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                return super.query(uri, projection, selection, selectionArgs, sortOrder);
            case 3:
                try {
                    String columns = StringUtils.join(projection, ",");

                    // WHERE is always emitted and selection and sortOrder are appended as given,
                    // so selection must be non-empty and sortOrder, if any, must start with a
                    // space and ORDER BY; example: selection "jobs.project_id = ?" with sortOrder
                    // " ORDER BY jobs._id" ends the query with " WHERE jobs.project_id = ? ORDER
                    // BY jobs._id".
                    String q = "SELECT " + columns +
                            fromJobsWithTemplates() +
                            leftJoinJobStatus() +
                            leftJoinAddresses() +
                            leftJoinCustomers() +
                            leftJoinAssets() +
                            leftJoinProjects() +
                            leftJoinContracts() +
                            leftJoinSubcontractors() +
                            " WHERE " + selection + sortOrder;

                    AndroidDatabaseResults data = (AndroidDatabaseResults) DatabaseHelpers.getHelperForContext(getContext())
                            .getJobDao().queryRaw(q, selectionArgs).closeableIterator().getRawResults();
                    cursor = data.getRawCursor();
                    if (cursor != null) {
                        cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                } catch (Exception e) {
                    // Any failure building, running or unwrapping the query is printed and
                    // answered with null instead of an exception.
                    e.printStackTrace();
                    return null;
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return cursor;
    }
}
