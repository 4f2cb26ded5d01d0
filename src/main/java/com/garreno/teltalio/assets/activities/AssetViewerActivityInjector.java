/*
 * Injection entry point used to inject AssetViewerActivity instances.
 */
package com.garreno.teltalio.assets.activities;

public interface AssetViewerActivityInjector
{
    void injectAssetViewerActivity(AssetViewerActivity instance);
}
