/*
 * Base for activities that talk to a bound meter service through Android Messengers. Each onResume
 * calls the subclass's startBackgroundService, which is expected to call bindToService; on
 * connection the activity registers its reply messenger with the service and flushes queued
 * messages. Replies come back through IncomingHandler to the subclass's onMessage. Outgoing
 * traffic uses sendCommand, which drops messages while disconnected, or onReply, which can queue
 * them; onPause unregisters and unbinds.
 */
package teltalio.edm.com.smartmeter.ui.binders;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.Vector;

import messaging.MessageListener;

public abstract class MeterBindableMessagingActivity extends AppCompatActivity implements MessageListener {

    /**
     * getClass() gives the runtime subclass, so log lines carry the concrete activity's name.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * Built during construction, so the handler uses the looper of the thread that creates the
     * activity; the service replies through it.
     */
    private Messenger replyMessenger = new Messenger(new IncomingHandler(this));
    private Messenger serviceMessenger = null;
    /**
     * Holds bindService's result; unbindMeterService only unregisters and unbinds when this is
     * true.
     */
    private boolean serviceBound = false;

    /**
     * Created on first queueing; holds messages produced while no service messenger exists.
     */
    private Vector pendingMessages = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(tag, "Service is connected");
            serviceMessenger = new Messenger(service);
            // register the reply messenger with the service
            Message hubRegisterMessage = Message.obtain(null, -2147483647);
            hubRegisterMessage.replyTo = replyMessenger;
            sendMessage(hubRegisterMessage);
            // Messages queued while disconnected go out now, in order.
            if (pendingMessages != null) {
                for (Object pending : pendingMessages) {
                    sendMessage((Message) pending);
                }
                pendingMessages.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(tag, "Service is disconnected");
            // Only a lost connection clears the messenger; unbindService does not trigger this
            // callback.
            serviceMessenger = null;
        }
    };

    private static class IncomingHandler extends Handler {
        /**
         * A weak reference keeps queued replies from holding a finished activity in memory; once
         * it is collected, replies are ignored.
         */
        private final WeakReference activityRef;

        IncomingHandler(MeterBindableMessagingActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeterBindableMessagingActivity activity = (MeterBindableMessagingActivity) activityRef.get();
            if(activity != null){
                activity.onMessage(msg);
            }
        }
    }

    /**
     * Drops the message when no service messenger is held, and also when send throws
     * RemoteException, which is only logged.
     */
    private void sendMessage(Message msg) {
        if(serviceMessenger!= null) {
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.d(tag, "Error sending message to service");
            }
        }
    }

    /**
     * Sends at once when connected, attaching the bundle if given; otherwise the message may be
     * queued for onServiceConnected to send later.
     */
    private void sendOrQueueMessage(Message msg, Bundle data) {
        if(serviceMessenger!= null) {
            try {
                if (data != null) {
                    msg.setData(data);
                }
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.d(tag, "Error sending message to activity");
            }
        }
        else{
            if (pendingMessages == null) {
                pendingMessages = new Vector<>();
            }
            // Only messages that carry a bundle are queued; a message with null data sent while
            // disconnected is discarded.
            if (data != null) {
                msg.setData(data);
                Message newMsg = new Message();
                // The queue keeps a separate Message holding a copy of the original's fields and
                // bundle, not the obtained instance itself.
                newMsg.copyFrom(msg);
                pendingMessages.add(newMsg);
            }
        }
    }

    public abstract void startBackgroundService();

    public void bindToService(Class meterConnectionClass, Bundle dataBundle) {
        Intent requestIntent = new Intent(this, meterConnectionClass);
        requestIntent.putExtras(dataBundle);
        // BIND_AUTO_CREATE creates the service if needed; a false result leaves serviceBound
        // false, so later unbinds are skipped.
        serviceBound = bindService(requestIntent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    protected void sendCommand(int command) {
        sendMessage(Message.obtain(null, command));
    }

    public void unbindMeterService() {
        // Does nothing unless bindToService has bound the service.
        if (serviceBound) {
            // unregister the reply messenger before unbinding
            Message msg = Message.obtain(null, -2147483646);
            // Carries the same reply messenger as the registration message so the service can tell
            // which client is leaving.
            msg.replyTo = replyMessenger;
            sendMessage(msg);
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }



    @Override
    public void onReply(int messageId, Bundle bundle) {
        // Replies are wrapped in a new message whose what is messageId, with the bundle attached
        // as its data.
        Message message = Message.obtain(null, messageId);
        sendOrQueueMessage(message, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: every resume binds again and every pause unbinds, so the binding
        // only lasts while the activity is in the foreground.
        unbindMeterService();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBackgroundService();
    }
}
