package create;

import app.asset.create.AssetCreateFragment;

/**
 * Contract for supplying dependencies to an AssetCreateFragment instance.
 */
public interface AssetCreateFragmentInjector {
    void inject(AssetCreateFragment fragment);
}
