package app.di;

import inject.ClassNameProvider;

public abstract class KeyStoreTypeProvider implements ClassNameProvider {

    /**
     * Returns the module's keystore type after checkNotNull.
     */
    public static String get(KeyStoreConfig module) {
        return (String) lookup.StringLookup.checkNotNull(module.getKeyStoreType());
    }
}
