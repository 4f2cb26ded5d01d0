package app.bluetooth.resources;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over the default Bluetooth adapter.
 */
public abstract class BluetoothHelper {

    private static BluetoothAdapter defaultAdapter;

    private static BluetoothAdapter adapter() {
        return defaultAdapter != null ? defaultAdapter : BluetoothAdapter.getDefaultAdapter();
    }

    /** Looks the default adapter up once, for the calls that follow; null on a device without Bluetooth. */
    public static void init() {
        defaultAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Turns the adapter off; nothing happens on a device without Bluetooth. */
    public static void disable() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.disable();
        }
    }

    /** This device's Bluetooth address, or null on a device without Bluetooth. */
    public static String getAddress() {
        BluetoothAdapter adapter = adapter();
        return adapter != null ? adapter.getAddress() : null;
    }

    /** The remote device's service UUIDs as a JSON array of strings. */
    public static JSONArray getUuids(String address) {
        JSONArray result = new JSONArray();
        for (ParcelUuid uuid : getUuidsList(address)) {
            result.put(uuid.toString());
        }
        return result;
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

    /** False on a device without Bluetooth. */
    public static boolean isBluetoothAvailable(Context context) {
        return adapter() != null;
    }

    /** Whether the device is bonded with this one. */
    public static boolean isPaired(String address) {
        BluetoothAdapter adapter = adapter();
        return adapter != null && address != null
                && adapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /** Device discovery needs the fine location permission. */
    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public static Intent enableBluetoothIntent() {
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }

    public static void makeDiscoverable(Activity activity, int seconds) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
        activity.startActivity(intent);
    }

    /** Starts pairing; the system asks the user to confirm. */
    public static boolean pairDevice(Context context, BluetoothDevice device) {
        return device.createBond();
    }

    /** Removes the pairing through the platform's hidden removeBond. */
    public static boolean unpairDevice(Context context, BluetoothDevice device) {
        try {
            return (Boolean) device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }

    /** The discovered GATT services with their characteristics and descriptors, as JSON. */
    public static JSONArray serialise(Context context, List<BluetoothGattService> services) throws JSONException {
        JSONArray result = new JSONArray();
        if (services == null) {
            return result;
        }
        for (BluetoothGattService service : services) {
            JSONArray characteristics = new JSONArray();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                JSONArray descriptors = new JSONArray();
                for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                    descriptors.put(descriptor.getUuid().toString());
                }
                characteristics.put(new JSONObject()
                        .put("uuid", characteristic.getUuid().toString())
                        .put("properties", characteristic.getProperties())
                        .put("descriptors", descriptors));
            }
            result.put(new JSONObject().put("uuid", service.getUuid().toString()).put("characteristics", characteristics));
        }
        return result;
    }

    /** One classic device as JSON: its name and address, as the device lists show it. */
    public static JSONObject toJson(BluetoothDevice device) throws JSONException, ParseException {
        JSONObject json = new JSONObject();
        json.put("name", device.getName());
        json.put("address", device.getAddress());
        return json;
    }

    /** One BLE scan result as JSON: the device's name and address, the signal and the advertised services. */
    public static JSONObject toJson(ScanResult result) throws JSONException, ParseException {
        JSONObject json = new JSONObject();
        json.put("name", result.getDevice().getName());
        json.put("address", result.getDevice().getAddress());
        json.put("rssi", result.getRssi());
        JSONArray uuids = new JSONArray();
        if (result.getScanRecord() != null && result.getScanRecord().getServiceUuids() != null) {
            for (ParcelUuid uuid : result.getScanRecord().getServiceUuids()) {
                uuids.put(uuid.toString());
            }
        }
        json.put("uuids", uuids);
        return json;
    }
}
