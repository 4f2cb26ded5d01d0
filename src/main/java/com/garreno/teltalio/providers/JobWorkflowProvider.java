/*
 * Exposes the JobWorkflow table through the SqliteCrudProvider base, which this subclass supplies
 * with a database helper class and two URI routes once the provider is created.
 */
package com.garreno.teltalio.providers;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobWorkflow;

import db.provider.SqliteCrudProvider;

import routing.RouteBuilder;
import routing.UriRoutes;

/**
 * The JobWorkflow table under authority com.garreno.teltalio.job_workflow, which the job screens query.
 */
public class JobWorkflowProvider extends SqliteCrudProvider {

    /**
     * The same helper class as JobFieldProvider, so both tables go through one helper.
     */
    @Override
    protected Class getHelperClass() {
        return DatabaseHelper.class;
    }

    @Override
    public boolean onCreate() {
        // A DIRECTORY route on the empty path and an ITEM route on "#", with codes 1 and 2 as in
        // JobFieldProvider.
        setRoutes(new RouteBuilder()
                .addRoute(JobWorkflow.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                .addRoute(JobWorkflow.class, UriRoutes.RouteType.ITEM, "#", 2));
        // Returning true tells Android that the provider loaded.
        return true;
    }
}
