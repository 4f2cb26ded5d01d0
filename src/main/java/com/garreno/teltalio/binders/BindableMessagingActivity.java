package com.garreno.teltalio.binders;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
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
 * This helper activity subclass can be used by other binding activities to enable message handling.
 */
public abstract class BindableMessagingActivity extends Activity {

    /**
     * Uses the runtime class name, so log lines carry the concrete subclass name.
     */
    private final String tag = this.getClass().getSimpleName();

    // handler for received messages
    private static class MessageHandler extends Handler {
        /**
         * The handler is static and holds the activity weakly, so queued messages never keep a
         * finished activity alive; once it is collected, its messages are dropped.
         */
        private final WeakReference activityRef;

        MessageHandler (BindableMessagingActivity activity) {
            this.activityRef = new WeakReference(activity);
        } // end constructor()

        @Override
        public void handleMessage (Message msg) {
            BindableMessagingActivity activity = (BindableMessagingActivity) this.activityRef.get();

            if (activity != null) {
                activity.handleServiceMessage (msg);
            } // end if
        } // end handleMessage()
    } // end handler class

    /**
     * Every registration and leave message carries this as replyTo, so service replies reach
     * handleServiceMessage on the thread that built the activity.
     */
    private Messenger replyMessenger = new Messenger (new MessageHandler (this));

    // The Messenger object linked to the Messenger in the service
    private Messenger serviceMessenger = null;

    protected abstract void handleServiceMessage(Message msg);

    // Initialise vector to store any pending messages for the service when it comes back online.
    private Vector pendingMessages = null;

    // constructor
    public BindableMessagingActivity () {
    } // end constructor()

    /**
     * Does nothing while disconnected, and a failed send is only logged, never retried.
     */
    private void sendToService(Message what) {
        Messenger messenger = this.serviceMessenger;
        if (messenger != null) {
            try {
                messenger.send(what);
            } catch (RemoteException e) {
                DebugLog.log(tag, "Error sending message to service");
            } // end try/catch
        } // end if
    } // end sendToService()

    private ServiceConnection serviceConnection = new ServiceConnection () {
        @Override
        public void onServiceConnected (ComponentName className, IBinder service) {
            DebugLog.log(tag, "Service is connected");

            // Get Messenger object for communication with service
            serviceMessenger = new Messenger (service);

            // Message the service that we are ready to receive its messages and send one back
            Message msg = Message.obtain (null, BaseService.REGISTER_CLIENT);
            // replyTo tells the service where to send its replies.
            msg.replyTo = replyMessenger;

            BindableMessagingActivity.this.sendToService (msg);
        } // end onServiceConnected()

        @Override
        public void onServiceDisconnected (ComponentName className) {
            DebugLog.log(tag, "Service is disconnected");
            serviceMessenger = null;
        } // end onServiceDisconnected()
    }; // end serviceConnection

    /**
     * Nothing is sent or unbound until onServiceConnected has set serviceMessenger.
     */
    public void unbindFromService() {
        if (serviceMessenger != null) {
            // Let the service know that we are leaving.
            Message msg = Message.obtain (null, BaseService.UNREGISTER_CLIENT);
            msg.replyTo = replyMessenger;

            // The leave message goes out before unbindService, while the connection is still held.
            sendToService (msg);
            unbindService (serviceConnection);
        } // end if
    } // end unbindFromService()

    @Override
    public void onPause() {
        super.onPause ();
        // Every pause ends the binding, so a connection lasts only until the next pause.
        unbindFromService ();
    } // end onPause()

    public abstract void onAppForeground ();

    @Override
    public void onResume() {
        super.onResume();

        // Check if our app is running in the foreground or not
        if (this.getApplicationContext () != null) {
            ActivityManager mngr = (ActivityManager) this.getApplicationContext ().getSystemService (Context.ACTIVITY_SERVICE);

            if (mngr != null) {
                List<ActivityManager.RunningAppProcessInfo> taskList = mngr.getRunningAppProcesses ();

                if (taskList != null) {
                    // Lower importance values mean higher priority, so <= 100
                    // (IMPORTANCE_FOREGROUND) also accepts anything ranked above foreground. Only
                    // the first listed process is checked.
                    if (taskList.get (0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        this.onAppForeground ();
                    } // end if
                } // endif
            } // end if
        } // end if
    } // end onResume()

} // end class
