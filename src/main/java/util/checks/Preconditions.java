package util.checks;

import functions.Callback;

/**
 * Provides static methods for common ways to verify preconditions.
 */
public abstract class Preconditions {

    /**
     * NoOp declares no methods of its own, so it relies on what Callback itself provides.
     */
    static final Callback NO_OP = new NoOp();

    static final class NoOp implements Callback {
    }

    /**
     * Returns count unchanged so the check can be inlined. For example, checkPositive(0, "size")
     * throws with the message "size > 0 required but it was 0".
     */
    public static int checkPositive(int count, String errorMessage) {
        if (count <= 0) {
            throw new IllegalArgumentException(errorMessage + " > 0 required but it was " + count);
        }
        return count;
    }

}
