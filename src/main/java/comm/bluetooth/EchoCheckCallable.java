/*
 * Checks a link by echo. call() pauses, writes the InputChannel's expected bytes to the output,
 * reads the reply into a buffer and returns true only if the buffer equals those bytes. The
 * channel supplies both the bytes to send and the reply to read, and its available() decides when
 * the reply is judged complete.
 */
package comm.bluetooth;

import android.util.Log;

import channel.InputChannel;
import channel.StreamSource;
import app.logging.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class EchoCheckCallable implements Callable {

    private final InputChannel source;
    private final OutputStream output;

    public EchoCheckCallable(final StreamSource streamSource) {
        this.source = streamSource.getInput();
        this.output = streamSource.getOutput();
    }

    @Override
    public Boolean call() {
        boolean result = false;
        try {
            boolean run = true;


            synchronized (this) {
                try {
                    Log.v("REPORT LOG", "wait BT");
                    // Pauses up to 500 ms before writing unless notified; an interrupt here is kept
                    // pending and does not stop the write.
                    this.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            // An I/O failure on this write is caught by the outer handler and yields false.
            output.write(source.getExpected());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while (run) {
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        DebugLog.verbose("REPORT\u00a0LOG:", "EchoCheckCallable. isInterrupted");
                        break;
                    }
                    baos.write(source.read());
                    // The reply counts as complete once at least the expected number of bytes
                    // has been read and available() reports 0.
                    if (baos.size() >= source.getExpected().length && source.available() == 0) {
                        // Compares whole arrays, so extra bytes fail the check. With 4 expected
                        // bytes and 5 read before available() drops to 0, the sizes differ and the
                        // result is false.
                        result = Arrays.equals(baos.toByteArray(), source.getExpected());
                        baos.flush();
                        baos.reset();
                        DebugLog.verbose("REPORT\u00a0LOG:", "Stream. echo = " + result);
                        run = false;
                    }
                } catch (Exception e) {
                    // Any exception while reading ends the loop with whatever result was last set,
                    // which here is still false.
                    break;
                }
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
    }

}
