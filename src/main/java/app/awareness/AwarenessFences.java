package app.awareness;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.DetectedActivityFence;

/**
 * The three factories differ only in the first value passed along with the activity types.
 */
public abstract class AwarenessFences {
    public static AwarenessFence activityFence(int... iArr) {
        return DetectedActivityFence.during(iArr);
    }

    public static AwarenessFence activityEndFence(int... iArr) {
        return DetectedActivityFence.starting(iArr);
    }

    public static AwarenessFence activityStillFence(int... iArr) {
        return DetectedActivityFence.stopping(iArr);
    }
}
