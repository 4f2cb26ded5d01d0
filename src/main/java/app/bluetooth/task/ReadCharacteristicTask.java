/*
 * Reads one characteristic from the connected device on the calling thread and reports it to the
 * callback as code 39 with the value, or 40 on any failure. When the GATT handle does not yet know
 * the requested service, discovery runs first and its outcome is ignored, so the read follows
 * either way. The read result is Base64-encoded and stored both as a plain bundle entry and inside
 * a JSON summary that also names the service, device name and address.
 */
package app.bluetooth.task;

import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import app.callback.ResultCallback;

import bluetooth2.BluetoothClient;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * app bluetooth task read characteristic
 *
 */
public class ReadCharacteristicTask implements Runnable {
    private final BluetoothClient service;

    private final ResultCallback callback;

    /**
     * Both UUID strings are parsed with UUID.fromString during run(), and a malformed value throws
     * and ends in code 40.
     */
    private final String serviceUuid;
    private final String characteristicUuid;

    public ReadCharacteristicTask(final BluetoothClient client,
                                  final ResultCallback callback,
                                  final String serviceUuid,
                                  final String characteristicUuid) {
        this.service = client;
        this.callback = callback;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    // result codes: 39 read succeeded, 40 read failed
    @Override
    public void run() {

        final Bundle signal = new Bundle();

        // Set before any check, so every outcome, failures included, tells the callback which
        // characteristic it concerns.
        signal.putString("characteristic_uuid", this.characteristicUuid);

        if (service != null && service.getGatt() != null) {
            try {
                /*
                 * if no service is currently discovered for this uuid then discover
                 * services
                 */
                if (service.getGatt().getService(UUID.fromString(serviceUuid)) == null) {
                    FutureTask<List<BluetoothGattService>> future = service.discoverServices();
                    future.run();
                    // A failed or interrupted discovery is only printed; the read below still
                    // runs, and any error it causes reaches the outer catch.
                    try {
                        future.get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                // now read the characteristic
                final FutureTask<byte[]> future = service.readCharacteristic(serviceUuid, characteristicUuid);
                future.run();

                byte[] value = future.get();
                Log.i("BluetoothService", "characteristic " + characteristicUuid);
                // A null or zero-length value counts as a failure, and the bundle then carries
                // only the UUID.
                if (value != null && value.length > 0) {
                    // Base64.DEFAULT wraps long output and ends it with a newline, so that same
                    // string, line breaks included, goes into the bundle and the JSON.
                    String data = Base64.encodeToString(value, Base64.DEFAULT);
                    signal.putString("characteristic_value", data);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "read");
                        json.put("characteristic", characteristicUuid);
                        json.put("service", serviceUuid);
                        json.put("name", service.getDeviceName());
                        json.put("address", service.getDeviceAddress());
                        json.put("value", data);
                        signal.putString("characteristic_info", json.toString());
                    } catch (Exception e) {
                        Log.e("BluetoothService", "characteristic " + characteristicUuid + " failed serialisation.");
                    }
                    callback.onResult(39, signal);

                } else {
                    Log.w("BluetoothService", "characteristic " + characteristicUuid + " did not return any data.");
                    callback.onResult(40, signal);
                }
            } catch (Throwable t) {
                callback.onResult(40, signal);
            }
        } else {
            callback.onResult(40, signal);
        }
    }
}
