/*
 * Reads one descriptor from the connected device on the calling thread and reports code 47 with a
 * JSON summary, or 48 on any failure. Before the read it checks that the GATT handle knows the
 * service, running discovery if it does not. It then checks the characteristic the same way,
 * reading it once if it is unknown and discarding the value. Each step runs its FutureTask
 * synchronously, so the steps happen strictly in this order, and an exception from any of them
 * ends in 48.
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
 * app bluetooth task read descriptor
 *
 */
public class ReadDescriptorTask implements Runnable {
    private final BluetoothClient service;

    private final ResultCallback callback;

    private final String serviceUuid;
    private final String characteristicUuid;
    /**
     * All three UUID strings must parse with UUID.fromString, or run() ends with code 48.
     */
    private final String descriptorUuid;

    public ReadDescriptorTask(final BluetoothClient service,
                              final ResultCallback callback,
                              final String serviceUuid,
                              final String characteristicUuid,
                              final String descriptorUuid) {
        this.service = service;
        this.callback = callback;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    // result codes: 47 read succeeded, 48 read failed
    @Override
    public void run() {

        final Bundle signal = new Bundle();

        // Put first so that failure reports also say which descriptor was requested.
        signal.putString("descriptor_uuid", this.descriptorUuid);

        if (service != null && service.getGatt() != null) {
            try {
                /*
                 * if no service is currently discovered for this uuid then discover
                 * services
                 */
                if (service.getGatt().getService(UUID.fromString(serviceUuid)) == null) {
                    final FutureTask<List<BluetoothGattService>> future = service.discoverServices();
                    future.run();
                    // Discovery errors are only printed. If the service is still unknown,
                    // getService below returns null and the chained call throws, which gives 48.
                    try {
                        future.get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                // if no characteristic was previously read on this device then discover it
                // now
                if (service.getGatt().getService(UUID.fromString(serviceUuid))
                        .getCharacteristic(UUID.fromString(characteristicUuid)) == null) {
                    final FutureTask<byte[]> future2 = service.readCharacteristic(
                            serviceUuid, characteristicUuid);
                    future2.run();
                    // The value is discarded, and unlike the discovery step, a failure here is not
                    // caught locally and ends in 48.
                    future2.get();
                }

                final FutureTask<byte[]> future3 = service.readDescriptor(serviceUuid,
                        characteristicUuid, this.descriptorUuid);
                future3.run();
                byte[] value = future3.get();
                Log.i("BluetoothService", "descriptor " + this.descriptorUuid);
                // Null or empty descriptor data reports 48 with only descriptor_uuid in the
                // bundle.
                if (value != null && value.length > 0) {
                    // Unlike the characteristic read, the encoded value goes only into the JSON
                    // and not into a separate bundle entry; Base64.DEFAULT output may contain line
                    // breaks.
                    String data = Base64.encodeToString(value, Base64.DEFAULT);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "read");
                        json.put("characteristic", characteristicUuid);
                        json.put("descriptor", this.descriptorUuid);
                        json.put("service", serviceUuid);
                        json.put("name", service.getDeviceName());
                        json.put("address", service.getDeviceAddress());
                        json.put("value", data);
                        signal.putString("descriptor_info", json.toString());
                    } catch (Exception e) {
                        // Serialisation errors are only logged, so 47 can arrive without
                        // descriptor_info.
                        Log.e("BluetoothService", "descriptor " + this.descriptorUuid + " failed serialisation.");
                    }
                    callback.onResult(47, signal);

                } else {
                    Log.w("BluetoothService", "Descriptor " + this.descriptorUuid + " did not return any data.");
                    callback.onResult(48, signal);
                }
            } catch (Throwable t) {
                // Any Throwable from UUID parsing, discovery, either read or the success callback
                // lands here as 48.
                callback.onResult(48, signal);
            }
        } else {
            callback.onResult(48, signal);
        }
    }
}
