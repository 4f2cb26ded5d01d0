/*
 * When run, reports a failure as a ConnectionResult with code 4 to the client callbacks of the
 * SignInHandler it was given.
 */
package callbacks2;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailureRunnable implements Runnable {
    final SignInHandler owner;

    ConnectionFailureRunnable(SignInHandler owner) {
        this.owner = owner;
    }

    public final void run() {
        SignInHandler.getClientCallbacks(this.owner).onConnectionFailed(new ConnectionResult(4));
    }
}
