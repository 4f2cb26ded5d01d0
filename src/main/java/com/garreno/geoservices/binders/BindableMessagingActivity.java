package com.garreno.geoservices.binders;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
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

import messaging.MessageListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
This class forms the activity side of a two-part messaging system between an activity
and a service.
 */
public abstract class BindableMessagingActivity extends AppCompatActivity
        implements MessageListener {

    // String identifier for log files
    private final String logTag = this.getClass().getSimpleName();

    // Used to receive messages from the service.
    private Messenger replyMessenger = new Messenger(new IncomingHandler(this));

    // A messenger used to send outgoing messages to the service
    private Messenger serviceMessenger = null;

    // Whether a binding to the service is currently held
    private boolean isBound = false;

    // Messages with data queued while the service is not connected
    private Vector pendingMessages = null;

    // Connection methods for the service
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Wraps the service binder so messages can be sent, then registers this activity with the
        // service.
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(logTag, "Service is connected");
            serviceMessenger = new Messenger(service);
            // register this activity with the service
            Message msg = Message.obtain(null, -2147483647);
            // The service answers through this messenger, which delivers into the IncomingHandler
            // created with this activity.
            msg.replyTo = replyMessenger;
            sendToService(msg);
            // deliver messages queued while the service was not connected
            if (pendingMessages != null) {

                for (Object pending : pendingMessages) {

                    sendToService((Message) pending);

                }

                pendingMessages.clear();

            }

        }

        // Clearing the messenger makes sendToService drop messages and sendOrQueue queue them
        // until the next connection.
        public void onServiceDisconnected(ComponentName name) {

            Log.d(logTag, "Service is disconnected");
            serviceMessenger = null;

        }

    };

    /**
     * Send the given message to the service if connected
     *
     * @param toSend Message to send to the service
     */

    private void sendToService(Message toSend) {

        // When not connected the message is silently dropped, and a RemoteException is only
        // logged.
        if (serviceMessenger != null) {

            try {

                serviceMessenger.send(toSend);

            } catch (RemoteException ex) {

                Log.d(logTag, "Error sending message to service");

            }

        }

    }

    /**
     * Sends at once when connected. Otherwise only a message that carries a bundle is copied into
     * pendingMessages; one without a bundle is not queued.
     */
    private void sendOrQueue(Message message, Bundle messageBundle) {

        if (serviceMessenger != null) {

            try {

                if (messageBundle != null) {

                    message.setData(messageBundle);

                }

                serviceMessenger.send(message);

            } catch (RemoteException ex) {

                Log.d(logTag, "Error sending message to activity");

            }

        } else {

            if (pendingMessages == null) {

                pendingMessages = new Vector();

            }

            if (messageBundle != null) {

                message.setData(messageBundle);

                // A copy is queued so the queued entry holds its own fields rather than the
                // obtained message.
                Message copy = new Message();

                copy.copyFrom(message);

                pendingMessages.add(copy);

            }

        }

    }

    /**
     * Connect to the remote service
     */

    public void bindToService(Intent serviceIntent) {

        isBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Disconnect from the remote service and unbind
     */

    public void unbindFromService() {

        // The unregister message is sent only while connected; the binding is released whenever
        // it is held.
        if (serviceMessenger != null) {

            // unregister this activity from the service
            Message msg = Message.obtain(null, -2147483646);
            // The unregister message goes out before unbinding, while the binder is still held.
            msg.replyTo = replyMessenger;
            sendToService(msg);
            serviceMessenger = null;

        }

        if (isBound) {

            unbindService(serviceConnection);
            isBound = false;

        }

    }

    /**
     * Send a single bundle of data to a message code
     *
     * @param what This is the message code.
     * @param bundle This is the data bundle transmitted along with the message.
     */

    @Override
    public void sendBundleMessage(int what, Bundle bundle) {

        Message message = Message.obtain(null, what);
        sendOrQueue(message, bundle);

    }

    /**
     Checks whether the app is in the foreground after resuming and, if so, calls onAppForeground.
     */

    @Override
    public void onResume() {

        super.onResume();
        // Check the foreground / background status after acquiring focus
        if (getApplicationContext() != null) {

            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);

            if (am != null) {

                List procs = am.getRunningAppProcesses();

                // Importance 100 or lower means the first listed process is in the foreground
                // tier.
                if (procs != null && ((ActivityManager.RunningAppProcessInfo) procs.get(0)).importance <= 100) {

                    onAppForeground();

                }

            }

        }

    }

    /**
     * Handler of incoming messages from the service.
     */
    private static class IncomingHandler extends Handler {

        /**
         * A weak reference keeps a pending message from holding a finished activity alive.
         * Messages that arrive after it is collected are dropped.
         */
        private final WeakReference activityRef;

        IncomingHandler(BindableMessagingActivity activity) {

            activityRef = new WeakReference(activity);

        }

        @Override
        public void handleMessage(Message msg) {

            MessageListener listener = (BindableMessagingActivity)activityRef.get();

            if (listener != null) {

                listener.onMessage(msg);

            }

        }

    }

    /**
     * Unbind from the service when the activity stops.
     */

    @Override
    public void onStop() {

        // Since this unbinds on every stop, subclasses must bind again after a restart to keep
        // receiving messages.
        super.onStop();
        unbindFromService();

    }

    /**
     * Called when the app is found to be in the foreground on resume
     */

    public abstract void onAppForeground();

    /** Messages from the service reach the subclass here. */
    public abstract void handleServiceMessage(Message msg);

    @Override
    public void onMessage(Message msg) {
        handleServiceMessage(msg);
    }

}
