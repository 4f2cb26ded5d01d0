/*
 * Static shortcuts that obtain the shared DatabaseHelper from ORMLite's OpenHelperManager, either
 * for the application context or for a given Activity or Context. OpenHelperManager counts each
 * call as one use of the helper.
 */
package app.data.store;

import android.app.Activity;
import android.content.Context;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public abstract class DatabaseHelpers {

    public static DatabaseHelper getDefaultHelper() {
        return OpenHelperManager.getHelper(Teltalio.getAppContext(), DatabaseHelper.class);
    }

    public static DatabaseHelper getHelperForActivity(Activity activity) {
        return OpenHelperManager.getHelper(activity, DatabaseHelper.class);
    }

    public static DatabaseHelper getHelperForContext(Context context) {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }
}
