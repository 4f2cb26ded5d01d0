package viewmodels2;

public abstract class SkipToViewModelName {
  /**
   * Provides a constant for {@link com.garreno.teltalio.viewmodels.SkipToViewModel} without
   * materializing an instance.
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.SkipToViewModel}.
   */
  public static String viewModelName() {
    return "com.garreno.teltalio.viewmodels.SkipToViewModel";
  }

}
