package v6;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AssetViewerViewModelResolver implements Factory {
	/**
	 * Passes the name through Preconditions.checkNotNullFromProvides, which throws on null.
	 */
	public static String resolveViewModelClass() {
		return Preconditions.checkNotNullFromProvides(AssetViewerNames.viewModelClassName());
	}
}
