package com.j256.ormlite.android.apptools;

import android.content.Context;

import androidx.fragment.app.ListFragment;

/**
 * The app's own ORMLite base for an AndroidX ListFragment (ORMLite has none): the helper is taken from
 * OpenHelperManager when the fragment is attached and handed back when it is destroyed.
 */
public abstract class OrmLiteBaseListFragment<H extends OrmLiteSqliteOpenHelper> extends ListFragment {

    private volatile H helper;

    public H getHelper() {
        if (helper == null) {
            throw new IllegalStateException("No database helper: the fragment is not attached.");
        }
        return helper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(context);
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
