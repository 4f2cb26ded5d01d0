package viewmodels2;

import keys.ClassNameProvider;
import lookup.StringLookup;

public abstract class JobsViewModelKey implements ClassNameProvider {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.JobsViewModel}.
   */
  public static String viewModelName() {
    // Returns whatever StringLookup.lookup gives for the literal from JobsViewModelName.
    return StringLookup.lookup(JobsViewModelName.viewModelName());
  }
}
