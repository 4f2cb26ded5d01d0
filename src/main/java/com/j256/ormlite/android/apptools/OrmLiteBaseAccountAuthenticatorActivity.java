package com.j256.ormlite.android.apptools;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

/**
 * The app's own ORMLite base for the framework's AccountAuthenticatorActivity (ORMLite has none): the helper is taken from
 * OpenHelperManager in onCreate and handed back in onDestroy.
 */
public abstract class OrmLiteBaseAccountAuthenticatorActivity<H extends OrmLiteSqliteOpenHelper> extends AccountAuthenticatorActivity {

    private volatile H helper;

    public H getHelper() {
        if (helper == null) {
            throw new IllegalStateException("No database helper: onCreate has not run, or onDestroy has.");
        }
        return helper;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
}
