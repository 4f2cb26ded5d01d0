/*
 * Takes a connected Bluetooth socket's two streams once, in the constructor, so every caller of
 * getInput shares one InputChannel and its expected-echo bytes. If either stream cannot be
 * obtained, the constructor throws IOException.
 */
package channel;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The two streams of a connected optical port socket.
 */
public class StreamSource {
    private final InputChannel input;
    private final OutputStream output;

    public StreamSource(BluetoothSocket socket) throws IOException {
        this.input = new InputChannel(socket.getInputStream());
        this.output = socket.getOutputStream();
    }

    public InputChannel getInput() {
        return input;
    }

    public OutputStream getOutput() {
        return output;
    }
}
