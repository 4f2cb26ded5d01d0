package app.di;

import inject.ClassNameProvider;

public abstract class KeyAliasProvider implements ClassNameProvider {

    /**
     * Returns the module's key alias after checkNotNull.
     */
    public static String get(KeyStoreConfig module) {
        return (String) lookup.StringLookup.checkNotNull(module.getKeyAlias());
    }
}
