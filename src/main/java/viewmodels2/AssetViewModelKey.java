package viewmodels2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public abstract class AssetViewModelKey implements Factory {
  /**
   * @return Canonical class name for {@link com.garreno.teltalio.viewmodels.AssetViewModel}.
   */
  public static String viewModelName() {
    // Returns whatever Preconditions.lookup gives for the literal from AssetViewModelName.
    return Preconditions.checkNotNullFromProvides(AssetViewModelName.viewModelName());
  }
}
