/*
 * Runs Bluetooth Low Energy work for the service and reports every outcome as a message on the
 * shared Handler. Scans go straight to the adapter's BluetoothLeScanner, and a delayed Runnable
 * ends each timed scan. GATT connects and connection checks call the BluetoothClient directly.
 * Service discovery and characteristic or descriptor reads and writes run as tasks on a
 * single-thread executor. The client and tasks report back through onResult, whose direction
 * becomes the message code. close() tears down the scan, the pending timeout, the client and the
 * executor, and the task methods recreate the executor if it has been shut down.
 */
package com.garreno.geoconnect.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.SystemClock;

import bluetooth2.BluetoothClient;

import app.callback.ResultCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.bluetooth.resources.BluetoothHelper;

import app.bluetooth.task.DiscoverServicesTask;
import app.bluetooth.task.ReadCharacteristicTask;
import app.bluetooth.task.ReadDescriptorTask;
import app.bluetooth.task.WriteCharacteristicTask;

public class BleController implements ResultCallback {
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler handler;
    private final Context context;
    private BluetoothClient gattClient;
    /**
     * Single thread, so queued GATT tasks run one at a time in submission order; replaced with a
     * fresh executor whenever it has been shut down, since a shut-down executor rejects new tasks.
     */
    private ExecutorService executor;
    private boolean scanning = false;
    private List<ScanResult> scanResults = new ArrayList<>();

    public BleController(Context context, Handler handler) {
        bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.handler = handler;
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
        this.gattClient = new BluetoothClient(this, bluetoothAdapter, context);
    }

    /**
     * Shared by the start and stop calls, since Android stops a scan by the same callback it was
     * started with; it is also the token for the scan-timeout Runnable, so close() can remove that
     * Runnable.
     */
    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // The scanner's numeric error code goes out as text under code 41, the same code used
            // for the other scan errors.
            sendScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            try {
                // Each match becomes a JSONObject sent as the message object under code 28, and
                // ServiceHandler turns it into text; a conversion failure sends code 41 with the
                // exception text instead.
                JSONObject jsonObject = BluetoothHelper.toJson(result);
                handler.obtainMessage(28, jsonObject).sendToTarget();
            } catch (JSONException | ParseException e) {
                handler.obtainMessage(41, e.toString()).sendToTarget();
            }
        }
    };

    private void sendScanFailed(int errorCode) {
        handler.obtainMessage(41, String.valueOf(errorCode)).sendToTarget();
    }

    @Override
    public void onResult(int direction, Bundle result) {
        handler.obtainMessage(direction, result).sendToTarget();
    }

    public void close() {
        stopScan();
        // Removes the pending timeout Runnable posted with scanCallback as its token, so it cannot
        // run and send code 29 after teardown.
        handler.removeCallbacksAndMessages(scanCallback);
        scanning = false;
        scanResults.clear();
        gattClient.close();
        // shutdownNow interrupts a running task and drops queued ones; a later task call creates a
        // new executor.
        executor.shutdownNow();
    }

    /**
     * Stops any scan before connecting. Returns false on every path, so callers learn the outcome
     * from messages; if connect throws, the client's connect task is cleared and code 42 is sent
     * through onResult.
     */
    public boolean connect(String address) {

        stopScan();
        gattClient.setAddress(address);
        try {
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            gattClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
            gattClient.clearConnectTask();
            DebugLog.info("BluetoothService", "Connection timed out ");
            onResult(42, null);
        }
        return false;
    }

    public void sendConnectionFailed() {
        handler.obtainMessage(42, null).sendToTarget();
    }

    public void writeString(String data) {
        try {
            gattClient.disconnect(data);
        } catch (Exception e) {
            handler.obtainMessage(50, null).sendToTarget();
        }
    }

    public void submitTask() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new DiscoverServicesTask(context, gattClient, this));
    }

    /**
     * Sends the client's connection info as JSON text under connection_info with code 43, then
     * returns its isConnected flag. If getConnectionInfo throws or the flag is missing, code 44 is
     * sent and false is returned; in the missing-flag case code 43 has already gone out.
     */
    public boolean checkConnection(String type) {
        try {
            JSONObject result = gattClient.getConnectionInfo(type);
            Bundle data = new Bundle();
            data.putString("connection_info", result.toString());
            handler.obtainMessage(43, data).sendToTarget();
            return result.getBoolean("isConnected");
        } catch (Exception e) {
            handler.obtainMessage(44, null).sendToTarget();
        }
        return false;
    }

    /**
     * Returns at once; the task reports its result through onResult.
     */
    void readCharacteristic(String serviceUUID, String characteristicUUID) {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new ReadCharacteristicTask(gattClient, this, serviceUUID, characteristicUUID));
    }

    void readDescriptor(String serviceUUID, String characteristicUUID, String descriptorUUID) {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new ReadDescriptorTask(gattClient, this, serviceUUID, characteristicUUID, descriptorUUID));

    }

    /**
     * With enable false, only the stop runs and the other arguments are ignored. Any exception,
     * including the null scanner Android returns while the adapter is off, sends code 41 with no
     * object.
     */
    public void startScan(boolean enable, int period, int scanMode, int matchMode, int matchNum, String[] serviceUUIDs) {
        try {

            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();


            if (enable) {
                // Schedules the end of a timed scan: after period ms of uptime the scan stops and
                // code 29 is sent. With the default period of 60000 ms and a start at uptime 1000,
                // it runs at uptime 61000.
                handler.postAtTime(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    scanner.stopScan(scanCallback);
                                    handler.obtainMessage(29).sendToTarget();
                                } catch (Exception e) {
                                    handler.obtainMessage(41, null).sendToTarget();
                                }
                            }
                        },
                        scanCallback,
                        SystemClock.uptimeMillis() + period);

                ScanSettings.Builder builder = new ScanSettings.Builder();
                // Every matching advertisement is reported, not only the first sighting of a
                // device.
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                // -1 keeps the builder's default for that setting.
                if (matchMode != -1) {
                    builder.setMatchMode(matchMode);
                }
                if (matchNum != -1) {
                    builder.setNumOfMatches(matchNum);
                }
                if (scanMode != -1) {
                    builder.setScanMode(scanMode);
                }

                ScanSettings settings = builder.build();
                List<ScanFilter> scanFilters = new ArrayList<>();
                // Each valid UUID adds its own filter, and a device matching any one of them is
                // reported. UUIDs that fail to parse are dropped, and if none remain, the empty
                // list leaves the scan unfiltered.
                if (serviceUUIDs != null && serviceUUIDs.length > 0) {
                    for (String serviceUUID : serviceUUIDs) {
                        try {
                            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString(serviceUUID))).build();
                            scanFilters.add(filter);
                        } catch (Exception e) {
                            // Skip invalid UUIDs
                        }
                    }
                }
                // The scan runs with the built settings and filters
                scanner.startScan(scanFilters, settings, scanCallback);
            } else {
                scanner.stopScan(scanCallback);
            }
        } catch (Exception e) {
            handler.obtainMessage(41, null).sendToTarget();
        }
    }

    public void stopScan() {
        // The zeros are ignored because enable is false.
        startScan(false, 0, 0, 0, 0, null);
    }

    public void stopScanAndNotify() {
        // Unlike stopScan, this also confirms the stop to clients with code 27.
        stopScan();
        handler.obtainMessage(27, null).sendToTarget();
    }

    /**
     * Queued behind any earlier GATT task; the value string is passed to the task as given.
     */
    void writeCharacteristic(String serviceUUID, String characteristicUUID, String value) {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new WriteCharacteristicTask(gattClient, this, serviceUUID, characteristicUUID, value));
    }


}
