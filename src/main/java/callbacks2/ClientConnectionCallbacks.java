/*
 * Connection listener that also receives each failure together with the failing API and an
 * auto-resolve flag.
 */
package callbacks2;

import com.google.android.gms.common.ConnectionResult;

import services.ServiceApi;
import services.ServiceClient;

public interface ClientConnectionCallbacks extends ServiceClient.ConnectionListener {
    void onConnectionResult(ConnectionResult result, ServiceApi client, boolean autoResolve);
}
