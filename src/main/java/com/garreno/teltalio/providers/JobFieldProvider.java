/*
 * Exposes the JobField table through the SqliteCrudProvider base, which this subclass supplies
 * with a database helper class and two URI routes once the provider is created.
 */
package com.garreno.teltalio.providers;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobField;

import db.provider.SqliteCrudProvider;

import routing.RouteBuilder;
import routing.UriRoutes;

/**
 * The JobField table under authority com.garreno.teltalio.job_field, which the job screens query.
 */
public class JobFieldProvider extends SqliteCrudProvider {

    /**
     * The helper class handed to the base; JobWorkflowProvider returns the same class, so both
     * tables go through one helper.
     */
    @Override
    protected Class getHelperClass() {
        return DatabaseHelper.class;
    }

    @Override
    public boolean onCreate() {
        // A DIRECTORY route on the empty path and an ITEM route on "#", each with its own code, 1
        // and 2.
        setRoutes(new RouteBuilder()
                .addRoute(JobField.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                .addRoute(JobField.class, UriRoutes.RouteType.ITEM, "#", 2));
        // Returning true tells Android that the provider loaded.
        return true;
    }
}
