package v6;

import ue.StringLookup;

import yg.ClassNameProvider;

public abstract class AssetViewerViewModelResolver implements ClassNameProvider {
	/**
	 * Passes the name through StringLookup.checkNotNull and casts the result to String.
	 */
	public static String resolveViewModelClass() {
		return (String) StringLookup.checkNotNull(AssetViewerNames.viewModelClassName());
	}
}
