/*
 * Runnable scheduled by RequestQueueRunner 30 seconds after a request moves to pending; it reports
 * that request's id to the connector's onRequestTimeout.
 */
package app.ipc2;

public final class TimeoutTask implements Runnable {
    public final ServiceConnector connection;
    public final IpcRequest request;

    public TimeoutTask(ServiceConnector serviceConnection, IpcRequest ipcRequest) {
        this.connection = serviceConnection;
        this.request = ipcRequest;
    }

    @Override
    public final void run() {
        this.connection.onRequestTimeout(this.request.id);
    }
}
