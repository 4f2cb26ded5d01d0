/*
 * Drains a ServiceConnector's request queue while its state is 2, moving each request into
 * pendingRequests and scheduling a 30-second TimeoutTask for it. It then sends the request to the
 * remote messenger as a Message whose what and arg1 carry the request's what and id. Queue and
 * state are read under the connector's lock, while building and sending the Message happen outside
 * it.
 */
package app.ipc2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public final class RequestQueueRunner implements Runnable {
    public final ServiceConnector connection;

    public RequestQueueRunner(ServiceConnector serviceConnection) {
        this.connection = serviceConnection;
    }

    @Override
    public final void run() {
        ServiceConnector connector = this.connection;
        while(true) {
            IpcRequest request;
            synchronized(connector) {
                // Any state other than 2 ends the loop and leaves the rest of the queue untouched.
                if(connector.state != 2) {
                    return;
                }

                // With nothing left to send, the connector is stopped before the runner exits.
                if(connector.requestQueue.isEmpty()) {
                    connector.stop();
                    return;
                }

                request = ((IpcRequest)connector.requestQueue.poll());
                // Registering the request by id before sending lets a reply or the TimeoutTask
                // find it under the same id.
                connector.pendingRequests.put(request.id, request);
                // Time the request out if no reply arrives
                IpcRuntime.getScheduler(connector.context).schedule(new TimeoutTask(connector, request), 30L, TimeUnit.SECONDS);
            }

            if(Log.isLoggable("MessengerIpcClient", 3)) {
                Log.d("MessengerIpcClient", new StringBuilder((String.valueOf(request).length() + 8)).append("Sending ").append(String.valueOf(request)).toString());
            }

            Context context = IpcRuntime.getAppContext(connector.context);
            Messenger messenger = connector.replyTo;
            Message message = Message.obtain();
            message.what = request.what;
            message.arg1 = request.id;
            message.replyTo = messenger;
            Bundle bundle = new Bundle();
            bundle.putBoolean("oneWay", request.isOneWay());
            bundle.putString("pkg", context.getPackageName());
            bundle.putBundle("data", request.data);
            message.setData(bundle);
            // A failed send fails the whole connector with code 2, and the next pass re-checks the
            // state before sending anything else.
            try {
                connector.remoteMessenger.send(message);
            }
            catch(RemoteException remoteException) {
                connector.fail(2, remoteException.getMessage());
            }
        }
    }
}
