/*
 * Base for the query helpers: it holds the Company that scopes their filters, null after the
 * no-argument constructor, and the default database helper taken when each instance is created.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Company;

import app.data.store.DatabaseHelpers;

public abstract class BaseQuery {
    protected Company mCompany;
    protected DatabaseHelper dbHelper = DatabaseHelpers.getDefaultHelper();

    protected DatabaseHelper getHelper() {
        return dbHelper;
    }

    public BaseQuery() {

    }

    public BaseQuery(Company company) {
        mCompany = company;
    }
}
