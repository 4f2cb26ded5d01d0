/*
 * Returns the ContractViewModel class name from ContractViewModelName, passed through Dagger's
 * non-null check, which throws if the value is null.
 */
package viewmodels2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public abstract class ContractViewModelKey implements Factory {

  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.ContractViewModel}.
   */
  public static String viewModelName() {
    return Preconditions.checkNotNullFromProvides(ContractViewModelName.viewModelName());
  }
}
