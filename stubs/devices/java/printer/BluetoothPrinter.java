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
import java.util.function.Supplier;

/**
 * Stand-in for a Bluetooth serial receipt printer (a device, not rebuilt), on Robolectric's
 * Bluetooth shadows: it is paired under an address, announces the link as the system does
 * (ACL_CONNECTED) when the app pages it, and keeps every byte printed on the app's socket.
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

    /**
     * Answers the app's paging: once the app has made its socket to this printer (supplied here as
     * the app holds it), the link comes up as the system announces it (ACL_CONNECTED), and once the
     * socket is connected every byte written to it is printed.
     */
    public void serve(Context context, Supplier<BluetoothSocket> appSocket) {
        Thread link = new Thread(() -> {
            try {
                BluetoothSocket socket;
                while ((socket = appSocket.get()) == null) {
                    Thread.sleep(10);
                }
                Intent connected = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED);
                connected.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
                context.sendBroadcast(connected);
                while (!socket.isConnected()) {
                    Thread.sleep(10);
                }
                InputStream in = shadowOf(socket).getOutputStreamSink();
                int b;
                while ((b = in.read()) != -1) {
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the app closed the socket
            }
        }, "printer");
        link.setDaemon(true);
        link.start();
    }

    public byte[] printed() {
        synchronized (printed) {
            return printed.toByteArray();
        }
    }
}
