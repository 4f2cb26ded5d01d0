/*
 * Shared Runnable that does nothing; the private constructor makes INSTANCE the only instance.
 */
package callbacks2;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();
    private NoOpRunnable() {}

    public final void run() {
    }
}
