package com.garreno.teltalio.valviro.alarms.still;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.DetectedActivity;
import app.awareness.AwarenessFences;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import app.logging.DebugLog;

/**
 * This class registers to listen to still events from google awareness api
 */
public class StillFenceRegistrar implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String logTag = this.getClass().getSimpleName();
    private int mode = 0; // 0 removes fences, any other value adds fences and listens
    private Context context;

    /**
     * Mode 0 removes the fences in onConnected; any other value adds them.
     */
    StillFenceRegistrar(Context context, int mode){
        this.context = context;
        this.mode = mode;
    }

    private void onFenceAdded(Void result) {
        DebugLog.info(logTag," Fence added!");
    }
    private void onStartFenceAdded(Void result) {
        DebugLog.info(logTag," Fence 1 added!");
    }
    private void onStopFenceAdded(Void result) {
        DebugLog.info(logTag," Fence 2 added!");
    }

    private void onFenceRemoved(Void result) {
        DebugLog.info(logTag," Fence removed!");
    }
    private void onStartFenceRemoved(Void result) {
        DebugLog.info(logTag," Fence 1 removed!");
    }
    private void onStopFenceRemoved(Void result) {
        DebugLog.info(logTag," Fence 2 removed!");
    }

    /**
     * Each fence is removed in its own update with its own result listener. The names must match
     * those added in onConnected and those checked by ActivityUpdateListener.
     */
    void unregisterFences(){
        Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                .removeFence("valviRoStillDetector")
                .build()).addOnSuccessListener(this::onFenceRemoved);
        Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                .removeFence("valviRoStillDetectorSTART")
                .build()).addOnSuccessListener(this::onStartFenceRemoved);
        Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                .removeFence("valviRoStillDetectorSTOP")
                .build()).addOnSuccessListener(this::onStopFenceRemoved);

        // This also stops the listener service, so calling this method ends still detection as a
        // whole.
        Intent intent = new Intent(context, ActivityUpdateListener.class);
        context.stopService(intent);
    }

    @Override
    public void onConnectionSuspended(int i) {
        DebugLog.info(logTag,"connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DebugLog.warn(logTag,"Error connecting to Google Play Services");
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Register the still fences
        Intent i = new Intent(context, ActivityUpdateListener.class);

        // Command 0 routes fence deliveries into the listener's fence branch instead of its start
        // or stop commands.
        i.putExtra("activityupdatelistener.command", 0);

        // Access to intent required to recieve updates
        // All three calls use the same context, request code 0 and intent, so they return one
        // PendingIntent, and FLAG_UPDATE_CURRENT keeps its extras current. The listener tells the
        // fences apart only by the name in the delivered FenceState. Awareness fills that state into
        // the intent on delivery, which an immutable PendingIntent would drop: these are mutable.
        PendingIntent startPendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent behaviourPendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        AwarenessFence stillDuringFence = AwarenessFences.duringActivity(DetectedActivity.STILL);
        AwarenessFence stillStartFence = AwarenessFences.startingActivity(DetectedActivity.STILL);
        AwarenessFence stillStopFence = AwarenessFences.stoppingActivity(DetectedActivity.STILL);

        // Removal here also stops ActivityUpdateListener.
        if (mode == 0) {
            unregisterFences();
        } else {
            // Add the fence, request, result
            Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                    .addFence("valviRoStillDetector", stillDuringFence, behaviourPendingIntent)
                    .build()).addOnSuccessListener(this::onFenceAdded);

            // Add the fence, request, result
            Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                    .addFence("valviRoStillDetectorSTART", stillStartFence, startPendingIntent)
                    .build()).addOnSuccessListener(this::onStartFenceAdded);

            // Add the fence, request, result
            Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                    .addFence("valviRoStillDetectorSTOP", stillStopFence, stopPendingIntent)
                    .build()).addOnSuccessListener(this::onStopFenceAdded);
        }

    }
}
