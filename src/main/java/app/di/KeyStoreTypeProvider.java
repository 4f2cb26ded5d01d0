/*
 * Returns the keystore type string from KeyStoreConfig.getKeyStoreType, and throws
 * NullPointerException when it is null.
 */
package app.di;

import dagger.internal.Factory;

public abstract class KeyStoreTypeProvider implements Factory {

    public static String get(KeyStoreConfig module) {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(module.getKeyStoreType());
    }
}
