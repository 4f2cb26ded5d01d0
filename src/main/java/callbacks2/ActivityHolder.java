/*
 * Wraps an Activity that must not be null and lets callers check whether it is also a
 * FragmentActivity before getting it as that type.
 */
package callbacks2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import support.Checks;

public class ActivityHolder {
    private final Object host;

    public ActivityHolder(Activity activity) {
        Checks.checkNotNull(activity, "Activity must not be null");
        this.host = activity;
    }


    public final Activity getActivity() {
        return (Activity)this.host;
    }


    /**
     * Throws ClassCastException unless isFragmentActivity returns true, so check that first.
     */
    public final FragmentActivity getFragmentActivity() {
        return (FragmentActivity)this.host;
    }

    public final boolean isActivity() {
        return this.host instanceof Activity;
    }

    public final boolean isFragmentActivity() {
        return this.host instanceof FragmentActivity;
    }
}
