/*
 * Injection entry point used to inject AssetCreateActivity instances.
 */
package com.garreno.teltalio.assets.activities;

public interface AssetCreateActivityInjector
{
    void injectAssetCreateActivity(AssetCreateActivity instance);
}
