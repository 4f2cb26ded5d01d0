package viewmodels2;

import keys.ClassNameProvider;
import lookup.StringLookup;

public abstract class AssetViewModelKey implements ClassNameProvider {
  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.AssetViewModel}.
   */
  public static String viewModelName() {
    // Returns whatever StringLookup.lookup gives for the literal from AssetViewModelName.
    return StringLookup.lookup(AssetViewModelName.viewModelName());
  }
}
