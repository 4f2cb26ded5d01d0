package viewmodels2;

public abstract class AssetViewModelName {
  /**
   * Provides a constant for {@link com.garreno.teltalio.viewmodels.AssetViewModel} without
   * materializing an instance.
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.AssetViewModel}.
   */
  public static String viewModelName() {
    // Fixed class name string. The class is abstract and only offers this static method.
    return "com.garreno.teltalio.viewmodels.AssetViewModel";
  }

}
