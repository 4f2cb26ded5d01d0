/*
 * Brings a LifecycleCallback up to the lifecycle state its LifecycleStateHolder has already
 * reached, calling the callback's steps in order.
 */
package callbacks2;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleCallbackRunnable implements Runnable {
    final LifecycleCallback callback;
    /**
     * Names this callback's entry in the owner's saved-state bundle.
     */
    final String key;
    final LifecycleStateHolder owner;

    LifecycleCallbackRunnable(LifecycleStateHolder owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    // Replays every lifecycle step the owner has already reached
    public final void run() {
        // Any state above 0 runs the first step, which gets the bundle stored under key, or null
        // when the owner has no saved state.
        if (LifecycleStateHolder.getState(this.owner) > 0) {
            this.callback.f(LifecycleStateHolder.getSavedState(this.owner) != null ? LifecycleStateHolder.getSavedState(this.owner).getBundle(this.key) : null);
        }

        // The checks add up, so a state of 3 runs the first three steps in order and skips the
        // last two.
        if (LifecycleStateHolder.getState(this.owner) >= 2) {
            this.callback.j();
        }

        if (LifecycleStateHolder.getState(this.owner) >= 3) {
            this.callback.h();
        }

        if (LifecycleStateHolder.getState(this.owner) >= 4) {
            this.callback.k();
        }

        if (LifecycleStateHolder.getState(this.owner) >= 5) {
            this.callback.g();
        }

    }
}
