package app.awareness;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.internal.contextmanager.j_2;
import com.google.android.gms.internal.contextmanager.zzbj;

/**
 * The three factories differ only in the first value passed along with the activity types.
 */
public abstract class AwarenessFences {
    public static AwarenessFence activityFence(int... iArr) {
        return zzbj.r(j_2.a(1, iArr));
    }

    public static AwarenessFence activityEndFence(int... iArr) {
        return zzbj.r(j_2.a(2, iArr));
    }

    public static AwarenessFence activityStillFence(int... iArr) {
        return zzbj.r(j_2.a(3, iArr));
    }
}
