package viewmodels2;

import keys.ClassNameProvider;
import lookup.StringLookup;

public abstract class SkipToViewModelKey implements ClassNameProvider {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.SkipToViewModel}.
   */
  public static String viewModelName() {
    return StringLookup.lookup(SkipToViewModelName.viewModelName());
  }
}
