package viewmodels2;

public abstract class JobsViewModelName {
  /**
   * Provides a constant for {@link com.garreno.teltalio.viewmodels.JobsViewModel} without
   * materializing an instance.
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.JobsViewModel}.
   */
  public static String viewModelName() {
    // Fixed class name string. The class is abstract and only offers this static method.
    return "com.garreno.teltalio.viewmodels.JobsViewModel";
  }

}
