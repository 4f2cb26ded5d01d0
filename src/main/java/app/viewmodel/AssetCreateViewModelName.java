/*
 * Returns one fixed, fully qualified class-name string.
 */
package app.viewmodel;

public abstract class AssetCreateViewModelName {
    public static String getName () { return "com.garreno.teltalio.ui.asset.create.AssetCreateViewModel"; }
}
