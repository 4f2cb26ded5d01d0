/*
 * Adapts the platform GATT callbacks into simpler hooks for subclasses. Characteristic reads,
 * writes and descriptor reads are reduced to a UUID string, the value bytes and a success flag.
 * Discovery is reduced to a service list or null, and connection changes to onConnected or
 * onDisconnected. Connection changes are also reported to the ResultCallback as a Bundle holding a
 * JSON string under connection_info.
 */
package bluetooth2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

import app.callback.ResultCallback;
import app.logging.DebugLog;

public abstract class GattCallbackBase extends BluetoothGattCallback {
    private ResultCallback callback;

    GattCallbackBase(ResultCallback callback){
        this.callback = callback;
    }

    /**
     * Notifications are ignored; nothing is forwarded from here.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // On any status other than GATT_SUCCESS the hook gets null and false, so subclasses see a
        // failed read without the status code.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DebugLog.info("BluetoothService", "characteristic " + characteristic.getUuid().toString());
            byte[] data = characteristic.getValue();
            onReadResult(characteristic.getUuid().toString(), data, true);
        }
        else {
            DebugLog.error("BluetoothService", "characteristic " + characteristic.getUuid().toString());
            onReadResult(characteristic.getUuid().toString(), null, false);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        if (status == BluetoothGatt.GATT_SUCCESS) {
            DebugLog.info("BluetoothService", "characteristic " + characteristic.getUuid().toString());
            // The reported value is the characteristic's current bytes from getValue().
            byte[] data = characteristic.getValue();
            onWriteResult(characteristic.getUuid().toString(), data, true);
        }
        else {
            DebugLog.error("BluetoothService", "characteristic " + characteristic.getUuid().toString());
            onWriteResult(characteristic.getUuid().toString(), null, false);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        try {
            JSONObject info = new JSONObject();
            Bundle result = new Bundle();
            info.put("name", gatt.getDevice().getName());
            info.put("address", gatt.getDevice().getAddress());
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                onConnected(gatt);
                DebugLog.info("BluetoothService", "Connected to GATT server.");
                info.put("status", "connected");
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                onDisconnected();
                DebugLog.info("BluetoothService", "Disconnected from GATT server.");
                info.put("status", "disconnected");
            }
            result.putString("connection_info", info.toString());
            if (status == 133) {
                DebugLog.info("BluetoothService", "Gatt error");
                callback.onResult(42,result);
                callback.onResult(50,result);
            } else {
                callback.onResult(31,result);
                callback.onResult(34,result);
            }
        } catch (Exception e){
            callback.onResult(42, null);
            callback.onResult(50, null);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DebugLog.info("BluetoothService", "descriptor " + descriptor.getUuid().toString());
            byte[] data = descriptor.getValue();
            onDescriptorReadResult(descriptor.getUuid().toString(), data, true);
        }
        else {
            DebugLog.error("BluetoothService", "descriptor " + descriptor.getUuid().toString());
            onDescriptorReadResult(descriptor.getUuid().toString(), null, false);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        DebugLog.warning("BluetoothService", "onServicesDiscovered: " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            onServices(gatt.getServices());
        }
        else {
            DebugLog.warning("BluetoothService", "onServicesDiscovered received: " + status);
            onServices(null);
        }
    }



    /**
     * The two connection hooks run before the ResultCallback is told of the state change.
     */
    protected abstract void onDisconnected();
    protected abstract  void onConnected(BluetoothGatt gatt);
    public  abstract  void onServices(List services);

    public  abstract  void onReadResult(String uuid, byte[] value, boolean success);
    public  abstract  void onDescriptorReadResult(String uuid, byte[] value, boolean success);
    public  abstract  void onWriteResult(String uuid, byte[] value, boolean success);
}
