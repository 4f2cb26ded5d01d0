package printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;

/**
 * Stand-in for a Bluetooth serial receipt printer (a device, not rebuilt), on Robolectric's
 * Bluetooth shadows: it is paired under an address, takes the socket the app connected to it,
 * announces the link as the system does (ACL_CONNECTED) and keeps every byte printed.
 */
public class BluetoothPrinter {
    public final String address;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public BluetoothPrinter(String address) {
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Printer");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(device)));
    }

    /** Takes the app's connected socket: reads what is printed and reports the link up. */
    public void accept(Context context, BluetoothSocket socket) {
        InputStream in = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            try {
                int b;
                while ((b = in.read()) != -1) {
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            } catch (IOException e) {
                // the app closed the socket
            }
        }, "printer");
        reader.setDaemon(true);
        reader.start();
        Intent connected = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED);
        connected.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        context.sendBroadcast(connected);
    }

    public byte[] printed() {
        synchronized (printed) {
            return printed.toByteArray();
        }
    }
}
