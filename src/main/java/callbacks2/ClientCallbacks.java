/*
 * Callback contract that reports a failed connection or an account-access request with its set of
 * scopes.
 */
package callbacks2;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public interface ClientCallbacks {

    void onConnectionFailed(ConnectionResult connectionResult);

    void onAccountAccess(com.google.android.gms.common.internal.e_2 resolve, Set scopes);

}
