/*
 * Returns the provider name from KeyStoreConfig.getKeyStoreProvider, and throws
 * NullPointerException when it is null.
 */
package app.di;

import dagger.internal.Factory;

public abstract class KeyStoreProviderNameProvider implements Factory {

    public static String get(KeyStoreConfig module) {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(module.getKeyStoreProvider());
    }
}
