/*
 * Gets a KeyStore for the given provider name from KeyStoreConfig, letting KeyStoreException
 * propagate and rejecting a null result.
 */
package app.di;

import java.security.KeyStore;
import dagger.internal.Factory;

public abstract class KeyStoreProvider implements Factory {

    public static KeyStore get(KeyStoreConfig module, String providerName) throws java.security.KeyStoreException {
        return (KeyStore) dagger.internal.Preconditions.checkNotNullFromProvides(module.getKeyStore(providerName));
    }
}
