// Stand-in for Play Services Awareness' DetectedActivityFence (play-services-awareness is served by no
// public Maven repository): fences on the user's detected activity types.
package com.google.android.gms.awareness.fence;

public final class DetectedActivityFence {
    private DetectedActivityFence() {
    }

    public static AwarenessFence during(int... activityTypes) {
        return new AwarenessFence(1, activityTypes);
    }

    public static AwarenessFence starting(int... activityTypes) {
        return new AwarenessFence(2, activityTypes);
    }

    public static AwarenessFence stopping(int... activityTypes) {
        return new AwarenessFence(3, activityTypes);
    }
}
