/*
 * Captures an owner and a sign-in result when built and, when run, passes both to
 * SignInHandler.handleSignInResult.
 */
package callbacks2;

import com.google.android.gms.signin.internal.zak;

final class SignInResultRunnable implements Runnable {
    final SignInHandler owner;
    final zak result;

    SignInResultRunnable(SignInHandler owner, zak result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        SignInHandler.handleSignInResult(this.owner, this.result);
    }
}
