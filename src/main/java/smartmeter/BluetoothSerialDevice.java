package smartmeter;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * <p>Basically this the object to represent the bluetooth device. It only holds the address,
 * the name and the serial port UUID.
 * <br/>Example: new Gson().toJson(BluetoothSerialDevice)
 */

public class BluetoothSerialDevice
{
    /**
     * This is the standard Bluetooth Serial Port Profile UUID. The field is not final, so
     * reassigning it changes only devices constructed afterwards.
     */
    public static UUID serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * A variable that carries the host bluetooth device address.
     */
    @SerializedName("bluetooth_address")
    private String bluetoothAddress;

    /**
     * A variable that carries the host bluetooth device name.
     */
    @SerializedName("bluetooth_name")
    private String bluetoothName;

    /**
     * A variable that carries the host bluetooth UUID for serial port.
     */
    @SerializedName("bluetooth_uuid")
    private String bluetoothUuid;

    public BluetoothSerialDevice(String bluetoothAddress, String bluetoothName)
    {
        this.bluetoothAddress = bluetoothAddress;
        this.bluetoothName = bluetoothName;
        // Stored as text so that Gson writes it as the "bluetooth_uuid" string.
        this.bluetoothUuid = serialPortUuid.toString();
    }

    public String getBluetoothAddress()
    {
        return bluetoothAddress;
    }
}
