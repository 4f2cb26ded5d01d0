package app.service;

import android.os.Message;

import base.BaseService;

/**
 * A bound service whose screens' messages arrive in d, and which reports a bare status code to
 * them with e.
 */
public abstract class MessageService extends BaseService {

    public abstract void d(Message msg);

    @Override
    public void handleClientMessage(Message msg) {
        d(msg);
    }

    public void e(int what) {
        sendToClients(what, null);
    }
}
