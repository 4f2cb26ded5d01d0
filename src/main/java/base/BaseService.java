package base;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A bound service that talks to its screens through Messengers. A screen registers its reply
 * Messenger with what -2147483647 and unregisters it with -2147483646; every other message goes
 * to handleClientMessage, and sendToClients sends to every registered screen.
 */
public abstract class BaseService extends Service {
    public static final int REGISTER_CLIENT = -2147483647;
    public static final int UNREGISTER_CLIENT = -2147483646;

    private final List<Messenger> clients = new ArrayList<>();
    private final Messenger messenger = new Messenger(new IncomingHandler(this));

    private static class IncomingHandler extends Handler {
        private final WeakReference<BaseService> serviceRef;

        IncomingHandler(BaseService service) {
            super(Looper.getMainLooper());
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseService service = serviceRef.get();
            if (service != null) {
                service.handleServiceMessage(msg);
            }
        }
    }

    public synchronized void handleServiceMessage(Message msg) {
        switch (msg.what) {
            case REGISTER_CLIENT:
                if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
                    clients.add(msg.replyTo);
                }
                break;
            case UNREGISTER_CLIENT:
                clients.remove(msg.replyTo);
                break;
            default:
                handleClientMessage(msg);
                break;
        }
    }

    public void handleClientMessage(Message msg) {
    }

    /** Sends what and a copy of data to every registered screen; screens that are gone are dropped. */
    public void sendToClients(int what, Bundle data) {
        for (Messenger client : new ArrayList<>(clients)) {
            Message message = Message.obtain(null, what);
            if (data != null) {
                message.setData(new Bundle(data));
            }
            try {
                client.send(message);
            } catch (RemoteException e) {
                clients.remove(client);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
