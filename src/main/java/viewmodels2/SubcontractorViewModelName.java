package viewmodels2;

public abstract class SubcontractorViewModelName {
  /**
   * Provides a constant for {@link com.garreno.teltalio.viewmodels.SubcontractorViewModel} without
   * materializing an instance.
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.SubcontractorViewModel}.
   */
  public static String viewModelName() {
    // Fixed class name string. The class is abstract and only offers this static method.
    return "com.garreno.teltalio.viewmodels.SubcontractorViewModel";
  }

}
