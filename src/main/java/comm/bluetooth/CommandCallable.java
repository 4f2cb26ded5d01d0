/*
 * Sends one command over a StreamSource and waits for its acknowledgement. call() pauses briefly,
 * writes the payload, then reads the reply byte by byte until the text read so far contains "OK"},
 * and in that case returns true. End of stream, an I/O error or a pending interrupt ends the
 * exchange, and the result stays false unless the marker was already seen. The streams are taken
 * from the StreamSource once, in the constructor.
 */
package comm.bluetooth;

import android.util.Log;

import channel.StreamSource;
import app.logging.DebugLog;
import app.smartmeter.dlms.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class CommandCallable implements Callable {
    private final InputStream input;
    private final OutputStream output;
    /**
     * Holds the caller's array itself, so changes made to it before call() runs are what gets
     * written.
     */
    private final byte[] payload;

    public CommandCallable(final StreamSource stream, byte[] mPayload) {
        this.input = stream.getInput();
        this.output = stream.getOutput();
        this.payload = mPayload;
    }

    @Override
    public Boolean call() throws IOException {
        boolean result = false;
        boolean run = true;
        ByteArrayOutputStream baos;
        try {
            DebugLog.verbose("REPORT\u00a0LOG:", "BluskyCommandCallable. write" + HexUtil.hexToAscii(HexUtil.bytesToHex(payload)));
            baos = new ByteArrayOutputStream();
            synchronized (this) {
                try {
                    Log.v("REPORT LOG", "BluskyCommandCallable wait");
                    // Pauses up to one second before writing unless another thread notifies this
                    // object; an interrupt here is printed and kept pending, and the write still goes ahead.
                    this.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            output.write(payload);
        } catch (IOException e) {
            DebugLog.verbose("REPORT\u00a0LOG:", "BluskyCommandCallable. IO");
            e.printStackTrace();
            // A failed write closes the output stream and returns false without reading any reply.
            output.close();
            return result;
        }
        while (run) {
            try {
                // An interrupt only clears run, so the read below still happens in this pass
                // before the loop exits.
                if (Thread.currentThread().isInterrupted()) {
                    DebugLog.verbose("REPORT\u00a0LOG:", "BluskyCommandCallable. isInterrupted");
                    run = false;
                }
                int b = input.read();
                if (b < 0) {
                    break;
                }
                baos.write(b);
                // The whole buffer is turned back into text with the platform charset after every
                // byte, so the marker is found wherever it lies. For a reply {"status":"OK"} the
                // check first succeeds on the closing brace.
                if (baos.toString().contains("\"OK\"}")) {
                    DebugLog.verbose("REPORT\u00a0LOG:", "BluskyCommandCallable. " + baos.toString());

                    result = true;
                    baos.flush();
                    baos.reset();
                    run = false;
                }
            } catch (IOException e) {
                DebugLog.verbose("REPORT\u00a0LOG:", "BluskyCommandCallable. IO");
                e.printStackTrace();
                run = false;
                output.close();
            }
        }
        return result;
    }

}
