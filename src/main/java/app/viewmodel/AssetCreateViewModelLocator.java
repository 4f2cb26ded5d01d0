package app.viewmodel;

import app.lookup.StringLookup;

import app.provider.ClassNameProvider;

public abstract class AssetCreateViewModelLocator implements ClassNameProvider {
    /**
     * Passes the stored name through StringLookup.resolve. A non-String result fails the cast.
     */
    public static String resolveName () {
        String tName = AssetCreateViewModelName.getName ();
        return (String)StringLookup.resolve(tName);
    }
}
