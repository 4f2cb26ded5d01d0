/*
 * Routes each message that arrives on the given looper to MessengerIpcClient.dispatchMessage,
 * together with the client this handler was built for.
 */
package app.ipc2;

import android.os.Looper;
import android.os.Message;

import app.pending.f_2;

final class ClientHandler extends f_2 {
    final MessengerIpcClient client;

    ClientHandler(MessengerIpcClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        MessengerIpcClient.dispatchMessage(this.client, msg);
    }
}
