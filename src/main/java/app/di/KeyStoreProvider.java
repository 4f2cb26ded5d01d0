package app.di;

import java.security.KeyStore;
import inject.ClassNameProvider;

public abstract class KeyStoreProvider implements ClassNameProvider {

    /**
     * Looks up the keystore by provider name through the module.
     */
    public static KeyStore get(KeyStoreConfig module, String providerName) {
        return (KeyStore) lookup.StringLookup.checkNotNull(module.getKeyStore(providerName));
    }
}
