package app.awareness;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.DetectedActivityFence;

/**
 * Fences on detected activity types: while one goes on, when one starts, when one stops.
 */
public abstract class AwarenessFences {
    public static AwarenessFence duringActivity(int... activityTypes) {
        return DetectedActivityFence.during(activityTypes);
    }

    public static AwarenessFence startingActivity(int... activityTypes) {
        return DetectedActivityFence.starting(activityTypes);
    }

    public static AwarenessFence stoppingActivity(int... activityTypes) {
        return DetectedActivityFence.stopping(activityTypes);
    }
}
