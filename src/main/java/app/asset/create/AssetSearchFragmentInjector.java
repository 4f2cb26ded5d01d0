/*
 * Contract with one method that receives an AssetSearchFragment to inject into.
 */
package app.asset.create;

import com.garreno.teltalio.assets.fragments.AssetSearchFragment;

public interface AssetSearchFragmentInjector {
    void inject(AssetSearchFragment fragment);
}
