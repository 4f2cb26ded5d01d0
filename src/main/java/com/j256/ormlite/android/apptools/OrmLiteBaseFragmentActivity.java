package com.j256.ormlite.android.apptools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's own ORMLite base for an AppCompatActivity (ORMLite has none): the helper is taken from
 * OpenHelperManager in onCreate and handed back in onDestroy.
 */
public abstract class OrmLiteBaseFragmentActivity<H extends OrmLiteSqliteOpenHelper> extends AppCompatActivity {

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
