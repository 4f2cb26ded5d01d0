// Stand-in: ormlite-android 6.1 has OrmLiteBaseActivity on the platform Activity only; the app's
// screens need the same helper handling on an AppCompat (FragmentActivity) base. Like
// OrmLiteBaseActivity, it takes the helper from OpenHelperManager and releases it on destroy.
package com.j256.ormlite.android.apptools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class OrmLiteBaseFragmentActivity<H extends OrmLiteSqliteOpenHelper> extends AppCompatActivity {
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
