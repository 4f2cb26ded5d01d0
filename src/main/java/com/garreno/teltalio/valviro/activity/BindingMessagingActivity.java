/*
 * Base activity that binds to AlarmService while it is resumed in the foreground and exchanges
 * Messenger messages with it. On connection it registers its own Messenger as a client, so the
 * service has a reply target. Incoming messages go through a handler that holds the activity
 * weakly and are handed to the subclass's onMessage. onPause unregisters and unbinds; onResume
 * binds again only when this process is foreground. Messages sent while no service Messenger
 * exists are dropped.
 */
package com.garreno.teltalio.valviro.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.garreno.teltalio.valviro.service.AlarmService;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import app.logging.DebugLog;
import base.BaseService;

public abstract class BindingMessagingActivity extends Activity {
    private final String tag = this.getClass().getSimpleName();
    /**
     * The handler holds the activity only through a weak reference, so queued messages do not keep
     * a destroyed activity alive.
     */
    private Messenger clientMessenger = new Messenger(new ActivityHandler(this));
    private Messenger serviceMessenger = null;
    private Vector pendingMessages = null;
    private boolean bound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DebugLog.info(tag, "Service is connected");
            serviceMessenger = new Messenger(service);
            // register this client with the service
            Message message = Message.obtain(null, BaseService.REGISTER_CLIENT);
            message.replyTo = clientMessenger;
            sendMessage(message);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            DebugLog.info(tag, "Service is disconnected");
            serviceMessenger = null;
        }
    };

    /**
     * Drops the message silently when there is no connection; a RemoteException is only logged.
     */
    private void sendMessage(Message message) {
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                DebugLog.info(tag, "Error sending message to service");
            }
        }
    }

    public void bindToService(Class serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // bound is set when the bind is requested, before any connection arrives. This lets
        // unbindFromService undo the bind even if onServiceConnected never ran.
        bound = true;
    }

    protected void sendCommand(int command) {
        sendMessage(Message.obtain(null, command));
    }

    public void unbindFromService() {
        // Does nothing unless this activity is bound to the service.
        if (bound) {
            // unregister this client from the service
            Message message = Message.obtain(null, BaseService.UNREGISTER_CLIENT);
            message.replyTo = clientMessenger;
            sendMessage(message);
            unbindService(serviceConnection);
            bound = false;
            serviceMessenger = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindFromService();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.getApplicationContext() != null) {
            // importance starts at 0, which is below the foreground threshold. If no running
            // process matches this pid, the bind still happens.
            int importance = 0;
            ActivityManager am = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    // Only the entry for this app's own process is checked.
                    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                        if (info.pid == android.os.Process.myPid()) {
                            importance = info.importance;
                        }
                    }

                    // higher importance has lower number (100 constant)
                    if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        bindToService(AlarmService.class);
                    }
                }
            }
        }
    }

    /**
     * Runs on the looper of the thread that built the activity, normally the main thread, once for
     * each message the service sends.
     */
    protected abstract void onMessage(Message message);

    private static class ActivityHandler extends Handler {
        private final WeakReference activityRef;

        ActivityHandler(BindingMessagingActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after the activity has been garbage-collected are discarded.
            BindingMessagingActivity activity = (BindingMessagingActivity) activityRef.get();
            if (activity != null) {
                activity.onMessage(message);
            }
        }
    }
}
