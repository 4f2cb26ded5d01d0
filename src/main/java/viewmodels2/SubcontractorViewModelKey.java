package viewmodels2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public abstract class SubcontractorViewModelKey implements Factory {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.SubcontractorViewModel}.
   */
  public static String viewModelName() {
    // Returns whatever Preconditions.lookup gives for the literal from SubcontractorViewModelName.
    return Preconditions.checkNotNullFromProvides(SubcontractorViewModelName.viewModelName());
  }
}
