/*
 * Single-method listener that is given the result of a failed connection.
 */
package callbacks2;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailedListener {

    void onConnectionFailed(ConnectionResult result);

}
