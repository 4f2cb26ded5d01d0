package smartmeter;

import com.google.gson.annotations.SerializedName;

/** The Bluetooth device the meter session talks to, stored as JSON: its name and address. */
public class BluetoothDeviceConfig {

    @SerializedName("name")
    private final String name;

    @SerializedName("address")
    private final String bluetoothAddress;

    public BluetoothDeviceConfig(String name, String bluetoothAddress) {
        this.name = name;
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }
}
