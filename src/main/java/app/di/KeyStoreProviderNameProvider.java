package app.di;

import inject.ClassNameProvider;

public abstract class KeyStoreProviderNameProvider implements ClassNameProvider {

    /**
     * Returns the module's keystore provider name after checkNotNull.
     */
    public static String get(KeyStoreConfig module) {
        return (String) lookup.StringLookup.checkNotNull(module.getKeyStoreProvider());
    }
}
