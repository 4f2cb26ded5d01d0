/*
 * Adds optional sync queuing to Basemodel's create and update: the plain calls never queue, and
 * the boolean overloads queue an asset retries sync when given true.
 */
package com.garreno.teltalio.models;

import java.sql.SQLException;

import com.garreno.teltalio.Teltalio;

import app.sync5.SyncScheduler;

public class BaseAssetModel extends Basemodel {

    @Override
    public int create() throws SQLException {
        return this.create(false);
    }

    @Override
    public int update() throws SQLException {
        return this.update(false);
    }

    public int create(boolean asSystem) throws SQLException {
        int i = super.create();

        // Reached only when the write in super did not throw.
        if (asSystem) {
            SyncScheduler.enqueueAssetRetriesSync(Teltalio.getAppContext());
        }

        return i;
    }

    public int update(boolean asSystem) throws SQLException {
        int i = super.update();

        if (asSystem) {
            SyncScheduler.enqueueAssetRetriesSync(Teltalio.getAppContext());
        }

        return i;
    }
}
