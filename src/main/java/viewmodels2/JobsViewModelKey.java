package viewmodels2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public abstract class JobsViewModelKey implements Factory {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.JobsViewModel}.
   */
  public static String viewModelName() {
    // Returns whatever Preconditions.lookup gives for the literal from JobsViewModelName.
    return Preconditions.checkNotNullFromProvides(JobsViewModelName.viewModelName());
  }
}
