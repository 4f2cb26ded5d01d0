package com.garreno.teltalio.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import accountsync.SyncAdapter;

public class SyncService extends Service {
    /**
     * One SyncAdapter is shared by every instance of this service. The lock stops concurrent
     * onCreate calls from building two.
     */
    private static final Object syncLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    /**
     * Service creates the sync adapter as a singleton
     */
    @Override
    public void onCreate() {
        // Create the sync adapter as a singleton
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
