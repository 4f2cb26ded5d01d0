package app.imageloader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {

    private static final int BUFFER_SIZE = 32 * 1024; // 32 Kb

    /**
     * Reads all data from stream and closes it silently
     *
     * @param is Input stream
     */
    public static void drainStream(InputStream is) {
        // The data is read and discarded; only reaching the end matters.
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while (is.read(buffer, 0, buffer.length) != -1) {
            }
        } catch (IOException e) {
            // Do nothing
        } finally {
            // The stream is closed even when a read fails; the read error is not reported.
            closeQuietly(is);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
     * Copies stream, fires progress events by listener, can be interrupted by listener.
     *
     * @param is       Input stream
     * @param os       Output stream
     * @param listener null-ok; Listener of copying progress and controller of copying interrupting
     * @param bufferSize Buffer size for copying, also represents a step for firing progress listener callback,
     *                   i.e. progressListener will be calling event on each <i>bufferSize</i> bytes were copied.
     * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by listener
     * @throws IOException
     */
    public static boolean copyStream(InputStream is, OutputStream os, ProgressCallback listener, int bufferSize) throws IOException {
        int current = 0;
        // available() may report 0 for streams with unknown length, so a 500 KB estimate is used;
        // total only feeds progress and the 75% rule.
        int total = is.available();
        if (total <= 0) {
            final int DEFAULT_IMAGE_TOTAL_SIZE = 500 * 1024; // 500 Kb
            total = DEFAULT_IMAGE_TOTAL_SIZE;
        }

        final byte[] bytes = new byte[bufferSize];
        int count;
        // Checked before the first read so the listener can cancel at 0 bytes.
        if (checkStalled(listener, current, total)) return false;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            // current may exceed an estimated total.
            if (checkStalled(listener, current, total)) return false;
        }
        // Flushed only after a full copy; neither stream is closed here, so the caller keeps
        // ownership.
        os.flush();
        return true;
    }

    /**
     * Returns true when copying should stop. A cancel at 75% or more is ignored: 400 KB of 500 KB
     * is 80%, so the copy goes on.
     */
    private static boolean checkStalled(ProgressCallback listener, int current, int total) {
        if (listener != null) {
            final boolean shouldContinue = listener.onProgress(current, total);
            if (!shouldContinue) {
                if (current * 100 / total < 75) {
                    return true; // if loaded 75% or more then ignore cancel
                }
            }
        }
        return false;
    }

    public static interface ProgressCallback {
        /**
         * @param current Loaded bytes
         * @param total   Total bytes for loading
         * @return true - if loading should be continued, false - if loading should be interrupted
         */
        boolean onProgress(int current, int total);
    }
}
