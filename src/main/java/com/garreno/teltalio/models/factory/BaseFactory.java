/*
 * Base for factories: each instance takes the default database helper when created and exposes it
 * to subclasses.
 */
package com.garreno.teltalio.models.factory;

import com.garreno.teltalio.data.DatabaseHelper;

import app.data.store.DatabaseHelpers;

public abstract class BaseFactory {

    protected DatabaseHelper dbHelper = DatabaseHelpers.getDefaultHelper();

    protected DatabaseHelper getHelper() {
        return dbHelper;
    }
}
