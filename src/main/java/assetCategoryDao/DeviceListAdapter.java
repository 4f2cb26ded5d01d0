package assetCategoryDao;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;

/**
 * Lists the names of the paired Bluetooth devices for BluetoothPairedDevicesFragment, which looks
 * each selected name up in getDeviceAddresses. Empty when the device has no Bluetooth adapter.
 */
public class DeviceListAdapter extends ArrayAdapter<String> {

	private final HashMap<String, String> deviceAddresses = new HashMap<>();

	public DeviceListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return;
		}
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			if (!deviceAddresses.containsKey(device.getName())) {
				add(device.getName());
			}
			deviceAddresses.put(device.getName(), device.getAddress());
		}
	}

	public HashMap<String, String> getDeviceAddresses() {
		return deviceAddresses;
	}

	public void stopDiscovery() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
	}
}
