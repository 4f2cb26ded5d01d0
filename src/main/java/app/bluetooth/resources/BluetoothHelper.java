package app.bluetooth.resources;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

/**
 * Static helpers over the default Bluetooth adapter.
 */
public abstract class BluetoothHelper {

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** The service UUIDs that the remote device last reported; empty when it reported none. */
    public static ParcelUuid[] getUuidsList(String address) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || address == null) {
            return new ParcelUuid[0];
        }
        ParcelUuid[] uuids = adapter.getRemoteDevice(address).getUuids();
        return uuids != null ? uuids : new ParcelUuid[0];
    }
}
