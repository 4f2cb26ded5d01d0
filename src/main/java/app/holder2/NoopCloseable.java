/*
 * A Closeable whose close does nothing. getInstance ignores both arguments and always returns the
 * same shared instance.
 */
package app.holder2;

import java.io.Closeable;

public final class NoopCloseable implements Closeable {
    private static final NoopCloseable INSTANCE = new NoopCloseable(false, null);

    public static NoopCloseable getInstance(boolean z, Scope i) {
        return INSTANCE;
    }

    public final void close() {
    }

    private NoopCloseable(boolean z, Marker marker) {
    }
}
