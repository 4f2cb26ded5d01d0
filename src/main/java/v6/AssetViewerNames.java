/*
 * Supplies one fixed, fully qualified class name as a string.
 */
package v6;

public abstract class AssetViewerNames {
	public static String viewModelClassName() {
		return "com.garreno.teltalio.ui.asset.AssetViewerDetailViewModel";
	}
}
