package com.j256.ormlite.android.apptools;

import android.app.IntentService;

/**
 * The app's own ORMLite base for an IntentService (ORMLite has none): the helper is taken from
 * OpenHelperManager in onCreate and handed back in onDestroy.
 */
public abstract class OrmLiteBaseIntentService<H extends OrmLiteSqliteOpenHelper> extends IntentService {

    private volatile H helper;

    public OrmLiteBaseIntentService(String name) {
        super(name);
    }

    public H getHelper() {
        if (helper == null) {
            throw new IllegalStateException("No database helper: onCreate has not run, or onDestroy has.");
        }
        return helper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        super.onCreate();
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
}
