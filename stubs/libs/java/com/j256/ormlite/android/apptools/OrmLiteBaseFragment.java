// Stand-in: ormlite-android 6.1 has no fragment base; this is OrmLiteBaseActivity's helper handling
// on an AndroidX Fragment (the helper is taken when first asked for and released on destroy).
package com.j256.ormlite.android.apptools;

import androidx.fragment.app.Fragment;

public abstract class OrmLiteBaseFragment<H extends OrmLiteSqliteOpenHelper> extends Fragment {
    private volatile H helper;

    public H getHelper() {
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(requireContext().getApplicationContext(), helperClass());
        }
        return helper;
    }

    /** The helper class named by the subclass's type argument. */
    private Class<H> helperClass() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof java.lang.reflect.ParameterizedType) {
                java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
                if (arg instanceof Class && OrmLiteSqliteOpenHelper.class.isAssignableFrom((Class<?>) arg)) return (Class<H>) arg;
            }
        }
        throw new IllegalStateException("no helper class for " + getClass());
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
