package app.service;

import android.os.Message;

import base.BaseService;

/**
 * A bound service whose screens' messages arrive in onClientMessage, and which reports a bare
 * status code to them with sendStatus.
 */
public abstract class MessageService extends BaseService {

    public abstract void onClientMessage(Message msg);

    @Override
    public void handleClientMessage(Message msg) {
        onClientMessage(msg);
    }

    public void sendStatus(int what) {
        sendToClients(what, null);
    }
}
