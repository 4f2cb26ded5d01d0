/*
 * Forwards a service client's connected, suspended and failed events to the attached
 * ClientConnectionCallbacks, and adds this helper's API and auto-resolve flag to each failure.
 * attachCallbacks must run before any event arrives.
 */
package callbacks2;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import services.ServiceApi;
import services.ServiceClient;
import support.Checks;

public final class ClientConnectionHelper implements ServiceClient.ConnectionListener, ServiceClient.FailureListener {
    public final ServiceApi client;
    private final boolean autoResolve;
    private ClientConnectionCallbacks callbacks;

    public ClientConnectionHelper(ServiceApi client, boolean autoResolve) {
        this.client = client;
        this.autoResolve = autoResolve;
    }

    /**
     * Goes through Checks.checkNotNull when attachCallbacks was never called or was given null, so
     * an early event fails here.
     */
    private final ClientConnectionCallbacks requireCallbacks() {
        Checks.checkNotNull(this.callbacks, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        return this.callbacks;
    }

    public final void attachCallbacks(ClientConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.requireCallbacks().onConnected(bundle);
    }

    @Override
    public final void onSuspended(int cause) {
        this.requireCallbacks().onSuspended(cause);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // The raw result is passed on with the stored API and flag, so the receiver can tell which
        // client failed.
        this.requireCallbacks().onConnectionResult(result, this.client, this.autoResolve);
    }
}
