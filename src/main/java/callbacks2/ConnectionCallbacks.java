/*
 * Receives connection-established events and suspension events that carry an int reason.
 */
package callbacks2;

import android.os.Bundle;

public interface ConnectionCallbacks {

    void onSuspended(int reason);

    void onConnected(Bundle bundle);

}
