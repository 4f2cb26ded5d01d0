/*
 * Handles a new binder for a ServiceConnector under the connector's lock. It wraps the binder in a
 * RemoteMessenger, sets state 2 and starts the request runner, or fails the connector with code 0
 * on a null binder or a RemoteException.
 */
package app.ipc2;

import android.os.IBinder;
import android.os.RemoteException;

public final class ServiceConnectedTask implements Runnable {
    public final ServiceConnector connection;
    public final IBinder binder;

    public ServiceConnectedTask(ServiceConnector serviceConnection, IBinder binder) {
        this.connection = serviceConnection;
        this.binder = binder;
    }

    @Override
    public final void run() {
        ServiceConnector connector = this.connection;
        IBinder iBinder = this.binder;
        synchronized(connector) {
            if(iBinder == null) {
                connector.fail(0, "Null service connection");
                return;
            }

            try {
                connector.remoteMessenger = new RemoteMessenger(iBinder);
            }
            catch(RemoteException e) {
                connector.fail(0, e.getMessage());
                return;
            }

            // State 2 is set before startRunner because RequestQueueRunner only sends while the
            // state is 2.
            connector.state = 2;
            connector.startRunner();
        }
    }
}
