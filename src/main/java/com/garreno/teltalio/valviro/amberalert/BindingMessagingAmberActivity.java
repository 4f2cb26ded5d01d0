package com.garreno.teltalio.valviro.amberalert;

import android.app.Activity;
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

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import app.logging.DebugLog;
import base.BaseService;

/**
 *    A base activity that binds to the amber alert countdown service and exchanges messages with it.
 *    Extend this abstract class to use this feature
 */
public abstract class BindingMessagingAmberActivity extends Activity {

    private final String logTag = this.getClass().getSimpleName();

    /*
 * The Messenger (along with a corresponding Handler) which receives messages from the remote
 * service.
 */
    private Messenger replyMessenger = new Messenger(new MessageHandler(this));

    /*
     * The Messenger (along with a corresponding Handler) which sends messages to the remote
     * service.
     */
    private Messenger serviceMessenger = null;

    /*
     * A list of outstanding messages which are waiting to be delivered to the remote service.
     */
    private Vector pendingMessages = null;

    /*
     * Whether bindService has been called and not yet matched by unbindService.
     */
    private boolean isBound = false;

    /*
 * The ServiceConnection instance for the connection between this activity and the remote
 * service.
 */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.log(logTag,"Service is connected");
            serviceMessenger = new Messenger(service);

            // Register this activity as an observer of the service
            Message registerMsg = Message.obtain(null, BaseService.REGISTER_CLIENT);
            // replyTo carries replyMessenger, so the service's replies reach handleServiceMessage.
            registerMsg.replyTo = replyMessenger;
            sendToService(registerMsg);
            if (pendingMessages != null) {
                for (Object pending : pendingMessages) {
                    sendToService((Message) pending);
                }
                pendingMessages.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log(logTag,"Service is disconnected");
            // The service has been unexpectedly killed, so flag that the remote service is no
            // longer available.
            serviceMessenger = null;
        }
    };

    /*
  * This helper function posts a message to the remote service representing a command and the
  * command payload into the message queue.
  *
  * @param msg The message to send to the service.
  */
    private void sendToService(Message msg) {
        // Messages are dropped without notice while not connected; nothing is queued here.
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                DebugLog.log(logTag,"Error sending message to service");
            }
        }
    }

    /*
    * This helper function posts a message with an optional payload to the remote service.
    *
    * @param msg The message to send.
    */
    private void sendToActivity(Message msg, Bundle bundle) {
        // Despite its name, this sends to the service. While disconnected, only messages that
        // carry a bundle are queued, as copies; messages without data are lost.
        if (serviceMessenger != null) {
            try {
                if (bundle != null)
                    msg.setData(bundle);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                DebugLog.log(logTag,"Error sending message to activity");
            }
        } else {
            // If the service is not currently available, queue a copy of a message that carries
            // data. If no messages have yet been queued, create a new vector.
            if (pendingMessages == null) {
                pendingMessages = new Vector();
            }
            if (bundle != null) {
                msg.setData(bundle);
                // The copy is taken after setData, so the queued message keeps the bundle.
                Message msg_copy = new Message();
                msg_copy.copyFrom(msg);
                pendingMessages.add(msg_copy);
            }
        }
    }

    /**
     * The MessageHandler class processes messages sent by the remote service to the application.
     */
    private static class MessageHandler extends Handler {
        /**
         * A weak reference stops a pending message from keeping a destroyed activity alive.
         * Messages that arrive after the activity is collected are dropped.
         */
        private final WeakReference activityRef;

        MessageHandler(BindingMessagingAmberActivity instance) {
            activityRef = new WeakReference(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingMessagingAmberActivity instance = (BindingMessagingAmberActivity) activityRef.get();
            if (instance != null)
                instance.handleServiceMessage(msg);
        }
    }

    /*
    * Invoked when the application receives a message from the remote service. This method should be
    * overridden in a derived class to take application-specific action based on the command
    * received.
    *
    * @param msg The message received from the remote service.
    */
    protected abstract void handleServiceMessage(Message msg);

    /**
     * The bindToService() method is called by the main activity to bind to the remote service.
     */
    public void bindToService(Class serviceClass) {
        Intent serviceIntent = new Intent(this, serviceClass);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later, so
        // messages sent right after binding take the disconnected path.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    /**
     * The sendCommand() method is used to send messages to the remote service.
     */
    protected void sendCommand(int command) {
        sendToService(Message.obtain(null, command));
    }

    /**
  * This public sendCommandWithData() method is used to send messages with data to the remote
     * service.
     *
     * @param command The command (message type) to send to the service.
     * @param bundle The Bundle that contains the data that is to be associated with the command.
     */
    public void sendCommandWithData(int command, Bundle bundle) {
        sendToActivity(Message.obtain(null, command), bundle);
    }

    /**
     * The unbindFromService() method is used to unbind this application's main activity from the
     * remote service.
     */
    public void unbindFromService() {
        // The unregister message is skipped when the activity never connected or after an
        // unexpected disconnect, because serviceMessenger is null then.
        if (serviceMessenger != null) {
            // Unregister this activity as an observer of the service
            Message msg = Message.obtain(null, BaseService.UNREGISTER_CLIENT);
            // The unregister code is one above the register code. Both sit at the bottom of the
            // int range, apart from the small command codes used by subclasses.
            msg.replyTo = replyMessenger;
            sendToService(msg);
        }
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        serviceMessenger = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the bind in onResume, so the activity stays bound only while it is in front.
        unbindFromService();
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = this.getApplicationContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                if (runningProcesses != null) {
                    ActivityManager.RunningAppProcessInfo foregroundProcess = runningProcesses.get(0);
                    // Lower importance values mean more important. The activity binds only when
                    // the first listed process is foreground or above.
                    if (foregroundProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        bindToService(CountdownService.class);
                    }
                }
            }
        }
    }

}
