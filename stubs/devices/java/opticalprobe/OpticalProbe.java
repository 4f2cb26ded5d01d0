package opticalprobe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth SPP optical probe held against a meter (a device, not rebuilt).
 * It is paired on Robolectric's Bluetooth shadows under an address and the serial port UUID, and
 * serves each socket the app connects, one connection after another: it answers the probe's JSON
 * settings with "OK", echoes the baud rate frame FE FE FE 3x, and passes HDLC frames to the
 * {@link Meter} it is held against, which keeps its model between connections.
 */
public class OpticalProbe {
    public static final String SERIAL_PORT_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    public final String address;
    public final Meter meter;
    public volatile String lastSettings;
    private Thread thread;
    /** The probe paired last; an earlier one's thread stops at its next connection. */
    private static OpticalProbe current;

    public OpticalProbe(String address, Meter meter) {
        this.address = address;
        this.meter = meter;
    }

    /** Pairs the probe with the default adapter and starts serving its socket. */
    public OpticalProbe pairAndStart() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singleton(device)));
        shadowOf(device).setName("Optical probe");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString(SERIAL_PORT_UUID)});
        BluetoothSocket socket;
        synchronized (OpticalProbe.class) {
            current = this;
            ShadowBluetoothDevice.reset(); // not a socket an earlier probe made for its next connection
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SERIAL_PORT_UUID));
        }
        Application app = RuntimeEnvironment.getApplication();
        thread = new Thread(() -> serveConnections(device, socket, app), "optical-probe");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /**
     * Robolectric hands out one socket for the device, and the app gets that one. Once the app has
     * closed its end, the probe drops it and the next connection gets a fresh socket; so on while
     * the app it was paired for runs and no other probe has been paired since.
     */
    private void serveConnections(BluetoothDevice device, BluetoothSocket socket, Application app) {
        try {
            while (true) {
                serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
                synchronized (OpticalProbe.class) {
                    if (current != this || RuntimeEnvironment.getApplication() != app) return;
                    ShadowBluetoothDevice.reset();
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SERIAL_PORT_UUID));
                }
            }
        } catch (IOException e) {
            // no socket for the next connection
        }
    }

    private void serve(InputStream in, OutputStream out) {
        try {
            int first;
            while ((first = in.read()) != -1) {
                if (first == '{') {
                    ByteArrayOutputStream json = new ByteArrayOutputStream();
                    json.write(first);
                    int b;
                    while ((b = in.read()) != -1 && b != '}') {
                        json.write(b);
                    }
                    json.write('}');
                    lastSettings = json.toString("US-ASCII");
                    write(out, "{\"RESULT\":\"OK\"}".getBytes(StandardCharsets.US_ASCII));
                } else if (first == 0xFE) {
                    byte[] frame = {(byte) 0xFE, (byte) in.read(), (byte) in.read(), (byte) in.read()};
                    write(out, frame);
                } else if (first == 0x7E) {
                    int format = in.read();
                    int low = in.read();
                    int length = ((format & 0x07) << 8) | low;
                    byte[] frame = new byte[length + 2];
                    frame[0] = 0x7E;
                    frame[1] = (byte) format;
                    frame[2] = (byte) low;
                    for (int i = 3; i < frame.length; i++) {
                        frame[i] = (byte) in.read();
                    }
                    byte[] reply = meter.receiveFrame(frame);
                    if (reply != null) {
                        write(out, reply);
                    }
                }
            }
        } catch (IOException e) {
            // the app closed the socket
        }
    }

    private static void write(OutputStream out, byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }
}
