package channel;

import java.io.IOException;
import java.io.InputStream;

/**
 * The optical port's input stream, with the bytes that the port is expected to echo back (the
 * baud rate frame checked by the echo check).
 */
public class InputChannel extends InputStream {
    private final InputStream input;
    private byte[] expected = new byte[0];

    public InputChannel(InputStream input) {
        this.input = input;
    }

    public byte[] getExpected() {
        return expected;
    }

    public void setExpected(byte[] expected) {
        this.expected = expected;
    }

    @Override
    public int read() throws IOException {
        return input.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return input.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return input.available();
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
