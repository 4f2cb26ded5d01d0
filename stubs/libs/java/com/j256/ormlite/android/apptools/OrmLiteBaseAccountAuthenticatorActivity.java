// Stand-in: ormlite-android 6.1 has no account-authenticator base; this is OrmLiteBaseActivity's
// helper handling on the platform AccountAuthenticatorActivity.
package com.j256.ormlite.android.apptools;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

public abstract class OrmLiteBaseAccountAuthenticatorActivity<H extends OrmLiteSqliteOpenHelper> extends AccountAuthenticatorActivity {
    private volatile H helper;

    public H getHelper() {
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(this);
        }
        return helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getHelper();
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
