/*
 * Lets page script start background syncs and hear their outcome. Each of the three entry points
 * stores the script's success and failure function names, re-registers one receiver for the local
 * sync broadcast, and enqueues work. The receiver reads action_type and action_data and calls the
 * matching function through postScript. Only one pair of names is held at a time, so a second
 * request before the first finishes sends the first result to the newer callbacks. release
 * unregisters the receiver.
 */
package com.garreno.teltalio.scripting;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.sync5.SyncScheduler;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.jobservices.SyncAllIntentService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncScriptBridge extends ScriptBridge {

    public SyncScriptBridge(Context context, WebView webView) {
        super(context, webView);
        // The context must be an AppCompatActivity; any other Context makes this cast throw
        // ClassCastException.
        activityRef = new WeakReference<>((AppCompatActivity) context);
        syncReceiver = new SyncResultReceiver();
    }

    private String syncSuccessCallback = "";
    private String syncFailureCallback = "";
    /**
     * Records the kind of the last request: the caller's value for doSync, 16 for
     * sendAssetByIdentifier and 15 for syncAssetByIdentifier.
     */
    private int syncType = 0;
    private final WeakReference activityRef;
    private SyncResultReceiver syncReceiver;

    @JavascriptInterface
    public void doSync(int syncType, String successCallback, String failureCallback) {

        if (activityRef != null) {
            if (syncReceiver != null) {
                // Unregistering first keeps a single registration, because LocalBroadcastManager
                // would otherwise add a second entry and deliver each broadcast twice.
                // Unregistering a receiver that is not registered does nothing.
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(syncReceiver);
                final IntentFilter statusIntentFilter = new IntentFilter(
                        "com.garreno.teltalio.wakefulintents.broadcast");
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).registerReceiver(syncReceiver, statusIntentFilter);
            }
            syncSuccessCallback = successCallback;
            syncFailureCallback = failureCallback;
            this.syncType = syncType;
            SyncAllIntentService.enqueueSync(context, syncType);
        }
    }

    @Override
    public void release() {
        // The receiver is removed first, and then the base class releases its own state.
        unregisterSyncReceiver();
        super.release();
    }

    @JavascriptInterface
    public void sendAssetByIdentifier(String assetIdentifier, String successCallback, String failureCallback) {
        if (activityRef != null) {
            syncSuccessCallback = successCallback;
            syncFailureCallback = failureCallback;
            this.syncType = 16;
            if (syncReceiver != null) {
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(syncReceiver);
                final IntentFilter statusIntentFilter = new IntentFilter(
                "com.garreno.teltalio.wakefulintents.broadcast");
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).registerReceiver(syncReceiver, statusIntentFilter);
            }
            SyncScheduler.enqueueAssetRetryByIdentifierSync(context, assetIdentifier);
        }
    }

    @JavascriptInterface
    public void syncAssetByIdentifier(String assetIdentifier, String successCallback, String failureCallback) {
        if (activityRef != null) {
            syncSuccessCallback = successCallback;
            syncFailureCallback = failureCallback;
            this.syncType = 15;
            if (syncReceiver != null) {
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(syncReceiver);
                final IntentFilter statusIntentFilter = new IntentFilter(
                "com.garreno.teltalio.wakefulintents.broadcast");
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).registerReceiver(syncReceiver, statusIntentFilter);
            }
            SyncScheduler.enqueueAssetByIdentifierSync(context, assetIdentifier);
        }

    }

    public void unregisterSyncReceiver() {
        // After this, a late success result runs no script because the success name is null; the
        // failure name is left set.
        syncSuccessCallback = null;
        LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(syncReceiver);
    }

    /**
     * LocalBroadcastManager delivers on the main thread. Broadcasts are ignored once the activity
     * has been collected or when action_type is missing.
     */
    private class SyncResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppCompatActivity activity = (AppCompatActivity) activityRef.get();
            if (activity == null) return;
            String action = intent.getExtras().getString("action_type");
            String data = intent.getExtras().getString("action_data");
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.garreno.teltalio.wakefulintents.geopalsync.msg_good_2":
                    if (syncSuccessCallback != null && !syncSuccessCallback.equals("")) {
                        // action_data is quoted as a JSON string, and missing data becomes the
                        // text null.
                        postScript(syncSuccessCallback + "(" + JSONObject.quote(String.valueOf(data)) + ")");
                    }
                    break;
                case "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad_2": {
                    ArrayList<String> allIds = intent.getStringArrayListExtra("failed_syncing");
                    ArrayList<String> errorMessages = intent.getStringArrayListExtra("exceptions");

                    // Failed ids and exception messages are merged into one flat array, ids first,
                    // for example ["a1","timeout"].
                    allIds.addAll(errorMessages);
                    JSONArray faultyItems = new JSONArray();
                    try {
                        for (String faulty : allIds) {
                            faultyItems.put(faulty);
                        }
                    } catch (Exception ex) {
                        // ignore
                    }

                    if (syncFailureCallback != null && !syncFailureCallback.equals("")) {
                        // The array is appended as JSON text, so the failure callback receives an
                        // array literal.
                        postScript(syncFailureCallback + "(" + faultyItems + ")");
                    }
                }
                break;
                case "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad":
                    if (syncFailureCallback != null && !syncFailureCallback.equals("")) {
                        // This failure path passes a single quoted string rather than an array, so
                        // the failure callback receives either form.
                        postScript(syncFailureCallback + "(" + JSONObject.quote(String.valueOf(data)) + ")");
                    }
                    break;
            }
        }
    }

}
