package viewmodels2;

import keys.ClassNameProvider;
import lookup.StringLookup;

public abstract class ContractViewModelKey implements ClassNameProvider {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.ContractViewModel}.
   */
  public static String viewModelName() {
    return StringLookup.lookup(ContractViewModelName.viewModelName());
  }
}
