package app.fragment;

import android.content.Context;

import java.util.Set;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

/** Reads the bound flag for the Fragment#getContext() fix. */
public abstract class FragmentContextFix {

  /**
   * Returns the single bound flag value, or {@code true} when no flag is bound.
   * Fails if the flag is bound more than once.
   */
  public static boolean isGetContextFixDisabled(Context context) {
    // The host activity's component: a Hilt fragment on a Hilt base fragment passes the base's wrapper.
    FragmentFlags flags = EntryPoints.get(
        FragmentComponentManager.findActivity(context),
        FragmentContextFix.FragmentFlags.class);
    // A Set holds at most one true and one false, so size 2 means both values were bound.
    Set<Boolean> flagSet = flags.getFlags();
    Preconditions.checkState(
        flagSet.size() <= 1,
        "Cannot bind the flag @DisableFragmentGetContextFix more than once." );
    // With no binding the result is true, so the fix counts as disabled by default.
    return flagSet.isEmpty()
        ? true
        : flagSet.iterator().next();
  }

  /** Container for the Boolean flag. */
  public interface FragmentFlags {
    Set<Boolean> getFlags();
  }
}
