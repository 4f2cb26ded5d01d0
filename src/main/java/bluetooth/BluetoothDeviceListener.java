package bluetooth;

import android.bluetooth.BluetoothDevice;

/** Takes the Bluetooth device tapped in a device list. */
public interface BluetoothDeviceListener {
    void onDeviceSelected(BluetoothDevice device);
}
