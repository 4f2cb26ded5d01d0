package viewmodels2;

public abstract class ContractViewModelName {
  /**
   * Provides a constant for {@link com.garreno.teltalio.viewmodels.ContractViewModel} without
   * materializing an instance.
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.ContractViewModel}.
   */
  public static String viewModelName() {
    return "com.garreno.teltalio.viewmodels.ContractViewModel";
  }

}
