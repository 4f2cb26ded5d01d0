/*
 * Writes a characteristic on the connected device on the calling thread and reports 45 on success,
 * 46 when the write or its reporting fails, and 40 when there is no client or GATT handle. Like
 * the read tasks, it first runs service discovery when the service is unknown and reads the
 * characteristic once when that is unknown. It then runs the write FutureTask and inspects the
 * bytes it returns. Non-empty bytes are Base64-encoded into the bundle and a JSON summary, while
 * every failure path that goes through an exception reports a null bundle instead.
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
 * app bluetooth task  write characteristic
 *
 */
public class WriteCharacteristicTask implements Runnable {

    private final BluetoothClient service;

    private final ResultCallback callback;

    private final String serviceUuid;
    private final String characteristicUuid;
    /**
     * Passed unchanged as the third argument of writeCharacteristic; the class uses it nowhere
     * else.
     */
    private final String descriptorUuid;

    public WriteCharacteristicTask(final BluetoothClient service,
                                   final ResultCallback callback,
                                   final String serviceUuid,
                                   final String characteristicUuid,
                                   final String descriptorUuid
    ) {
        this.service = service;
        this.callback = callback;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
    }

    // result codes: 45 write succeeded, 46 write failed, 40 no connection
    @Override
    public void run() {
        if (service != null && service.getGatt() != null) {
            try {
                // if no service is currently discovered for this uuid then discover
                // services
                if (service.getGatt().getService(UUID.fromString(serviceUuid)) == null) {
                    final FutureTask<List<BluetoothGattService>> future = service.discoverServices();
                    future.run();
                    try {
                        // Discovery failures are only printed. If the service is still missing,
                        // the next lookup throws and the outer catch sends 46.
                        future.get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                // if no characteristic was previously read on this device
                // then discover it now
                if (service.getGatt().getService(UUID.fromString(serviceUuid)).getCharacteristic(UUID.fromString(characteristicUuid)) == null) {
                    final FutureTask<byte[]> future2 = service.readCharacteristic(serviceUuid, characteristicUuid);
                    future2.run();
                    // The value is discarded, and a failure here skips the write and reports 46
                    // with a null bundle.
                    future2.get();
                }

                FutureTask<byte[]> future3 = service.writeCharacteristic(serviceUuid, characteristicUuid, this.descriptorUuid);
                future3.run();
                try {
                    byte[] value = future3.get();
                    Log.i("BluetoothService", "write characteristic " + characteristicUuid);
                    // Created only after the write has finished, so the exception paths below have
                    // no bundle and pass null.
                    final Bundle signal = new Bundle();

                    // The write counts as successful only when its future returned at least one
                    // byte; null or empty gives 46 with an empty bundle.
                    if (value != null && value.length > 0) {
                        String data = Base64.encodeToString(value, Base64.DEFAULT);
                        signal.putString("characteristic_value", data);
                        signal.putString("characteristic_uuid", characteristicUuid);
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
                            Log.e("BluetoothService", "write characteristic " + characteristicUuid + " failed serialisation.");
                            // Unlike the read tasks, a JSON failure here turns the outcome into
                            // 46, and the return stops the success code from also being sent.
                            callback.onResult(46, signal);
                            return;
                        }
                        callback.onResult(45, signal);
                    } else {

                        Log.w("BluetoothService", "write characteristic " + characteristicUuid + " did not return any data.");

                        callback.onResult(46, signal);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();

                    callback.onResult(46, null);
                }
            } catch (Throwable t) {
                callback.onResult(46, null);
            }
        } else {
            // A missing client or GATT handle reports 40 rather than 46, with a null bundle.
            callback.onResult(40, null);
        }
    }
}
