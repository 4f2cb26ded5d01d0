/*
 * Injection entry point used to inject AssetSearchActivity instances.
 */
package com.garreno.teltalio.assets.activities;

public interface AssetSearchActivityInjector
{
    void injectAssetSearchActivity(AssetSearchActivity instance);
}
