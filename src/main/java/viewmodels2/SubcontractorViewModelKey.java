package viewmodels2;

import keys.ClassNameProvider;
import lookup.StringLookup;

public abstract class SubcontractorViewModelKey implements ClassNameProvider {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.SubcontractorViewModel}.
   */
  public static String viewModelName() {
    // Returns whatever StringLookup.lookup gives for the literal from SubcontractorViewModelName.
    return StringLookup.lookup(SubcontractorViewModelName.viewModelName());
  }
}
