// Stand-in for Play Services Awareness' FenceState (play-services-awareness is served by no public Maven
// repository): the key and state of a fence, carried in the intent that a fence change delivers.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;
    public static final String EXTRA_FENCE_KEY = "com.google.android.gms.awareness.fence.KEY";
    public static final String EXTRA_CURRENT_STATE = "com.google.android.gms.awareness.fence.STATE";

    private final String fenceKey;
    private final int currentState;

    private FenceState(String fenceKey, int currentState) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra(EXTRA_FENCE_KEY), intent.getIntExtra(EXTRA_CURRENT_STATE, UNKNOWN));
    }

    public String getFenceKey() {
        return fenceKey;
    }

    public int getCurrentState() {
        return currentState;
    }
}
