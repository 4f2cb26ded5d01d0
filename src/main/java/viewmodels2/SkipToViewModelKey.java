/*
 * Returns the SkipToViewModel class name from SkipToViewModelName, passed through Dagger's
 * non-null check, which throws if the value is null.
 */
package viewmodels2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public abstract class SkipToViewModelKey implements Factory {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.SkipToViewModel}.
   */
  public static String viewModelName() {
    return Preconditions.checkNotNullFromProvides(SkipToViewModelName.viewModelName());
  }
}
