package com.garreno.teltalio.binders;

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

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import app.logging.DebugLog;
import base.BaseService;
import messaging.MessageListener;

/**
 * This activity subclass can be used by other binding activities to enable message handling :-).
 */
public abstract class BindableMessagingToolbarActivity extends BaseLoggedInToolbarFragmentActivity implements MessageListener {

    /**
     * Taken from the runtime class, so logs show the subclass name.
     */
    private final String tag = this.getClass().getSimpleName();

    // handler for the messages coming from the service.
    private static class ToolbarMessageHandler extends Handler {
        /**
         * Weakly held so queued messages cannot outlive the activity; once it is collected they
         * are ignored.
         */
        private final WeakReference activityRef;

        ToolbarMessageHandler(BindableMessagingToolbarActivity activity) {
            this.activityRef = new WeakReference(activity);
        } // end

        @Override
        public void handleMessage (Message msg) {
            BindableMessagingToolbarActivity activity = (BindableMessagingToolbarActivity) this.activityRef.get ();

            if (activity != null) {
                activity.handleServiceMessage (msg);
            } // end if
        } // end handleMessage()
    } // end ToolbarMessageHandler()

    /**
     * Passed as replyTo on registration and leave so service replies end in handleServiceMessage.
     */
    private Messenger replyMessenger = new Messenger (new ToolbarMessageHandler (this));

    // The Messenger object linked to the Messenger in the service
    private Messenger serviceMessenger = null;

    // Initialise vector to store any pending messages for the service when it comes back online.
    private Vector pendingMessages = null;

    /**
     * Counts bind requests that did not throw, less unbinds actually done. Example: two binds then
     * one connected unbind gives 2 → 1. Unbinding is tried only while it is above 0.
     */
    private int bindCount = 0;

    // constructor
    public BindableMessagingToolbarActivity () {

    } // end constructor()

    /**
     * No-op while disconnected; send failures are logged and swallowed.
     */
    private void sendToService(Message what) {
        Messenger messenger = this.serviceMessenger;
        if (messenger != null) {
            try {
                messenger.send (what);
            } catch (RemoteException e) {
                DebugLog.log(tag, "Error sending message to service");
            } // end try/catch
        } // end if
    } // end sendToService()

    /**
     * Connecting to the service is asynchronous, hence the service is messaged once it has connected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection () {
        @Override
        public void onServiceConnected (ComponentName className, IBinder service) {
            DebugLog.log(tag, "Service is connected");

            // Get Messenger object for communication with service
            serviceMessenger = new Messenger (service);

            // Message the service that we are ready to receive its messages and send one back
            Message msg = Message.obtain (null, BaseService.REGISTER_CLIENT);
            msg.replyTo = replyMessenger;

            BindableMessagingToolbarActivity.this.sendToService (msg);

            // Send any messages queued while the service was offline.
            if (pendingMessages != null) {
                while (!pendingMessages.isEmpty ()) {
                    BindableMessagingToolbarActivity.this.sendToService ((Message) pendingMessages.remove (0));
                } // end while
            } // end if
        } // end onServiceConnected()

        @Override
        public void onServiceDisconnected (ComponentName className) {
            DebugLog.log(tag, "Service is disconnected");
            serviceMessenger = null;
        } // end onServiceDisconnected()
    }; // end serviceConnection

    /**
     * The bundle is attached whether the message is sent or queued; the queue is created lazily on
     * the first offline message.
     */
    private void dispatchMessage(Message msg, Bundle bundle) {
        // If the service is up, send the message, otherwise store
        // it on the pending messages vector until the service comes back
        // on line.
        if (this.serviceMessenger != null) {
            try {
                if (bundle != null) {
                    msg.setData (bundle);
                } // end if

                serviceMessenger.send (msg);
            } catch (RemoteException e) {
                DebugLog.log(tag, "Error sending message to activity");
            } // end try/catch
        } else {
            if (pendingMessages == null) {
                pendingMessages = new Vector ();
            }

            if (bundle != null) {
                msg.setData (bundle);
            } // end if

            pendingMessages.add (msg);
        } // end if
    } // end dispatchMessage()

    public void bindToService (Class className, Bundle bundle) {
        // Connect to the service if we is used by this activity
        try {

            Intent i = new Intent (this, className);
            // The bundle becomes the binding intent's extras.
            i.putExtras (bundle);

            this.bindService (i, this.serviceConnection, Context.BIND_AUTO_CREATE);
            // Reached only if the lines above did not throw, so a failed bind is not counted.
            this.bindCount++;
        } catch (Exception e) {
            DebugLog.log(tag, "Error binding service from foreground resume");
        } // end try/catch
    } //end bindToService()

    public void unbindFromService() {
        try {
            // The leave message is sent only once a connection has set
            // serviceMessenger.
            if (this.bindCount > 0 ) {
                // If the service is open then finish with it.
                if (this.serviceMessenger != null) {

                    // Let the service know that we are leaving.
                    Message msg = Message.obtain (null, BaseService.UNREGISTER_CLIENT);
                    msg.replyTo = replyMessenger;

                    // The leave message is sent before unbindService, while the connection is
                    // still open.
                    this.sendToService (msg);
                } // end if
                this.unbindService (serviceConnection);
                this.serviceMessenger = null;

                // we can now safely say we are disconnected from this service.
                this.bindCount--;
            } // end if
        } catch (Exception e) {
            DebugLog.log(tag, "Error unbinding service");
        } // end try/catch
    } // end unbindFromService()

    @Override
    public void onResult (int what, Bundle bundle) {
        this.dispatchMessage (Message.obtain (null, what), bundle);
    } // end onResult()

    @Override
    public void onPause() {
        super.onPause ();
        // Binding ends on every pause.
        this.unbindFromService ();
    } // end onPause()

    @Override
    public void onResume() {
        super.onResume();

        try {
            // check if our app is running in the foreground or not
            if (this.getAppContext () != null) {
                ActivityManager mngr = (ActivityManager) this.getAppContext ().getSystemService (Context.ACTIVITY_SERVICE);

                if (mngr != null) {
                    List<ActivityManager.RunningAppProcessInfo> taskList = mngr.getRunningAppProcesses ();

                    if (taskList != null) {
                        // Lower importance means higher priority, so <= 100
                        // (IMPORTANCE_FOREGROUND) admits foreground and above; only the first
                        // listed process counts.
                        if (taskList.get (0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            this.onAppForeground ();
                        } // end if
                    } // endif
                } // end if
            } // end if
        } catch (Exception e) {
            DebugLog.log(tag, "Error binding service from foreground resume");
        } // end try/catch
    } // end onResume()

    public abstract void onAppForeground ();

    /**
     * The service's messages reach the subclass through handleServiceMessage.
     */
    @Override
    public void onMessage (Message msg) {
        handleServiceMessage (msg);
    }

    public abstract void handleServiceMessage (Message msg);

} // end class
