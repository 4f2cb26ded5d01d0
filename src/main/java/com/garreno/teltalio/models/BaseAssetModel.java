package com.garreno.teltalio.models;

import com.garreno.teltalio.Teltalio;

import app.sync5.SyncScheduler;

public class BaseAssetModel extends Basemodel {

    @Override
    public int create() {
        return this.create(false);
    }

    @Override
    public int update() {
        return this.update(false);
    }

    /**
     * Saves first, then queues a sync only when asSystem is true. The sync is queued even if no
     * row was written.
     */
    public int create(boolean asSystem) {
        int i = super.create();

        if (asSystem) {
            SyncScheduler.enqueueSyncType9(Teltalio.getAppContext());
        }

        return i;
    }

    public int update(boolean asSystem) {
        int i = super.update();

        if (asSystem) {
            SyncScheduler.enqueueSyncType9(Teltalio.getAppContext());
        }

        return i;
    }
}
