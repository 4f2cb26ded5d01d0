package v6;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AssetViewerViewModelResolver implements Factory {
	/**
	 * Passes the name through Preconditions.checkNotNullFromProvides and casts the result to String.
	 */
	public static String resolveViewModelClass() {
		return (String) Preconditions.checkNotNullFromProvides(AssetViewerNames.viewModelClassName());
	}
}
