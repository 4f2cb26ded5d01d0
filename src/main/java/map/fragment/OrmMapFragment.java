/*
 * Fixes the OrmLite map fragment's helper type to DatabaseHelper, which getHelper() returns.
 */
package map.fragment;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseMapFragment;

public class OrmMapFragment extends OrmLiteBaseMapFragment<DatabaseHelper> {
}
