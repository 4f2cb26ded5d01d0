package devices;

import android.bluetooth.BluetoothSocket;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import channel.StreamSource;
import comm.bluetooth.CommandCallable;
import comm.bluetooth.EchoCheckCallable;
import errors.DataAccessError;
import errors.MeterException;
import smartmeter.BaudRateFrame;
import smartmeter.BaudRateSettings;

/**
 * A Bluetooth optical probe: its type (index into the port_names array), Bluetooth address, name
 * and service UUID, stored as JSON keyed by the address. Before a session it sets the probe's
 * baud rate and mode and checks that the probe echoes the baud rate frame.
 */
public class OpticalPortDevice {
    private static final int COMMAND_TIMEOUT_SECONDS = 10;

    @SerializedName("index")
    private int index;

    @SerializedName("address")
    private String address;

    @SerializedName("name")
    private String name;

    @SerializedName("uuid")
    private String uuid;

    private transient BluetoothSocket socket;

    public OpticalPortDevice(int index, String address, String name, String uuid) {
        this.index = index;
        this.address = address;
        this.name = name;
        this.uuid = uuid;
    }

    public int getIndex() {
        return index;
    }

    public String getAddress() {
        return address;
    }

    public String getBluetoothAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    /** The identifier under which the port is stored and selected: its Bluetooth address. */
    public String getPortConfig() {
        return address;
    }

    public void attachSocket(BluetoothSocket socket) {
        this.socket = socket;
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    /**
     * Sends the probe its settings for the meter's baud rate, then the baud rate frame, which the
     * probe must echo. Both run on the session's executor.
     */
    public void startStream(ExecutorService executor, StreamSource source, int baudRate) throws MeterException {
        Gson gson = new Gson();
        try {
            Boolean accepted = (Boolean) executor.submit(new CommandCallable(source, BaudRateSettings.toJsonBytes(baudRate)))
                    .get(COMMAND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (!accepted) {
                throw new MeterException(gson.toJson(new DataAccessError("Optical port refused the settings")));
            }
            source.getInput().setExpected(BaudRateFrame.encodeBaudRate(baudRate));
            Boolean echoed = (Boolean) executor.submit(new EchoCheckCallable(source))
                    .get(COMMAND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (!echoed) {
                throw new MeterException(gson.toJson(new DataAccessError("Optical port echo check failed")));
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new MeterException(gson.toJson(new DataAccessError(e.toString())));
        }
    }
}
