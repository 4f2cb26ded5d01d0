/*
 * Exposes job templates through the SqliteCrudProvider base with no custom query: onCreate
 * registers a directory route (code 1, empty path) and an item route (code 2, "#" pattern) and
 * returns true.
 */
package com.garreno.teltalio.providers;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobTemplate;

import db.provider.SqliteCrudProvider;

import routing.RouteBuilder;
import routing.UriRoutes;

public class JobTemplateProvider extends SqliteCrudProvider {

    @Override
    protected Class getHelperClass() {
        return DatabaseHelper.class;
    }

    @Override
    public boolean onCreate() {
        setRoutes(new RouteBuilder()
                .addRoute(JobTemplate.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                .addRoute(JobTemplate.class, UriRoutes.RouteType.ITEM, "#", 2));
        return true;
    }
}
