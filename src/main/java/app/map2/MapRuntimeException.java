/*
 * Unchecked exception that keeps a RemoteException as its cause, so callers need not declare it.
 */
package app.map2;

import android.os.RemoteException;

public final class MapRuntimeException extends RuntimeException {
    public MapRuntimeException(RemoteException e) {
        super(e);
    }
}
