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

import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import app.logging.DebugLog;
import base.BaseService;

/**
 * This activity subclass can be used by other binding activities to enable message handling :-).
 */
public abstract class BindableMessagingFragmentActivity extends BaseLoggedInFragmentActivity {

    /**
     * Uses the runtime class name, so logs name the concrete subclass.
     */
    private final String tag = this.getClass().getSimpleName();

    // handler for incoming messages
    private static class FragmentMessageHandler extends Handler {
        /**
         * Weak reference, so a pending message cannot keep a destroyed activity alive; messages
         * for a collected activity are ignored.
         */
        private final WeakReference activityRef;

        FragmentMessageHandler (BindableMessagingFragmentActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage (Message msg) {
            BindableMessagingFragmentActivity activity = (BindableMessagingFragmentActivity) this.activityRef.get();

            if (activity != null) {
                activity.handleServiceMessage (msg);
            } // end if
        } // end handleMessage()
    } // end FragmentMessageHandler()

    /**
     * Set once a bind is requested and cleared on unbind, so a pause with no earlier bind never
     * calls unbindService.
     */
    private boolean isBound;

    /**
     * Sent as replyTo with the registration and leave messages, so service replies arrive at
     * handleServiceMessage.
     */
    private Messenger replyMessenger = new Messenger (new FragmentMessageHandler (this));

    // The Messenger object linked to the Messenger in the service
    private Messenger serviceMessenger = null;

    protected abstract void handleServiceMessage(Message msg);

    // Initialise vector to store any pending messages for the service when it comes back online.
    private Vector pendingMessages = null;

    // constructor
    public BindableMessagingFragmentActivity () {
    } // end constructor()

    /**
     * Quietly drops the message while disconnected; a RemoteException is only logged.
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
            msg.replyTo = replyMessenger;

            BindableMessagingFragmentActivity.this.sendToService (msg);

            // Send any messages that were queued while the service was offline
            if (pendingMessages != null) {
                for (Object pending : pendingMessages) {
                    BindableMessagingFragmentActivity.this.sendToService ((Message) pending);
                } // end for
                pendingMessages.clear ();
            } // end if
        } // end onServiceConnected()

        @Override
        public void onServiceDisconnected (ComponentName className) {
            DebugLog.log(tag, "Service is disconnected");
            serviceMessenger = null;
        } // end onServiceDisconnected()
    }; // end serviceConnection

    /**
     * The bundle is attached on both paths. pendingMessages is created on the first queued
     * message, so it stays null until the service is first found offline.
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

    /**
     * Each result gets a freshly obtained Message with no replyTo set.
     */
    public void onResult (int what, Bundle bundle) {
        dispatchMessage (Message.obtain (null, what), bundle);
    } // end onResult()

    /**
     * The bundle travels as intent extras; a null bundle just means no extras. isBound turns true
     * when the request is made, before onServiceConnected runs.
     */
    public void bindToService (Class className, Bundle bundle) {
        Intent i = new Intent (this, className);

        if (bundle != null) {
            i.putExtras (bundle);
        } // end if

        this.bindService (i, this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.isBound = true;
    } //end bindToService()

    /**
     * Sends a bare what code and drops it if the service is not connected.
     */
    protected void sendWhat (int what) {
        this.sendToService (Message.obtain (null, what));
    } // end sendWhat()

    @Override
    public void onPause() {
        super.onPause ();
        // Unbinding on every pause means callers bind again after resuming if they still need the
        // service.
        this.unbindFromService ();
    } // end onPause()

    @Override
    public void onResume() {
        super.onResume();

        // check if our app is running in the foreground or not
        if (this.getAppContext () != null) {
            ActivityManager mngr = (ActivityManager) this.getAppContext ().getSystemService (Context.ACTIVITY_SERVICE);

            if (mngr != null) {
                List<ActivityManager.RunningAppProcessInfo> taskList = mngr.getRunningAppProcesses ();

                if (taskList != null) {
                    // Importance values fall as priority rises, so <= 100 (IMPORTANCE_FOREGROUND)
                    // includes foreground and anything above it; only the first process in the
                    // list is examined.
                    if (taskList.get (0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        this.onAppForeground ();
                    } // end if
                } // endif
            } // end if
        } // end if
    } // end onResume()

    public abstract void onAppForeground ();

    /**
     * Unbind from the service
     */
    public void unbindFromService() {
        // If we have bound to the service, then now is the time to unregister.
        if (this.isBound) {
            // If the service is open then finish with it.
            if (this.serviceMessenger != null) {
                // Let the service know that we are leaving.
                Message msg = Message.obtain (null, BaseService.UNREGISTER_CLIENT);
                msg.replyTo = replyMessenger;

                // The leave message is sent before unbindService so it goes out over the live
                // connection.
                this.sendToService (msg);
            } // end if

            this.unbindService (serviceConnection);
            this.serviceMessenger = null;

            // we can now safely say we are disconnected from this service.
            this.isBound = false;
        } // end if
    } // end unbindFromService()
} // end class
