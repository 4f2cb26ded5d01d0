/*
 * Closes a resource while keeping any exception already in flight as the primary one.
 */
package util.io;

import errors.Exceptions;

import java.io.Closeable;

public abstract class Closeables {
    public Closeables() {
    }

    /**
     * With no prior throwable, a failure from close propagates through rethrow, checked exceptions
     * included. With a prior throwable, close errors are passed to Exceptions.addSuppressed
     * together with it and are not rethrown. A null closeable does nothing.
     */
    public static void closeQuietly(Closeable closeable, Throwable thrown) {
        try {
            if (closeable != null) {
                if (thrown == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        Exceptions.addSuppressed(thrown, closeError);
                    }

                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable is thrown as it is. The return type
        // only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
