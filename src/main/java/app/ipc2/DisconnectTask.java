/*
 * Runnable that fails its ServiceConnector with code 2, the same code the queue runner uses when a
 * send throws.
 */
package app.ipc2;

public final class DisconnectTask implements Runnable {
    public final ServiceConnector connection;

    public DisconnectTask(ServiceConnector serviceConnection) {
        this.connection = serviceConnection;
    }

    @Override
    public final void run() {
        this.connection.fail(2, "Service disconnected");
    }
}
