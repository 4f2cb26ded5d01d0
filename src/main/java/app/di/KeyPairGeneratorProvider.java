package app.di;

import java.security.KeyPairGenerator;
import inject.ClassNameProvider;

public abstract class KeyPairGeneratorProvider implements ClassNameProvider {

    /**
     * Passes the algorithm and keystore provider name to the module in that order.
     */
    public static KeyPairGenerator get(KeyStoreConfig module, String algorithm, String keyStoreProvider) {
        return (KeyPairGenerator) lookup.StringLookup.checkNotNull(module.createKeyPairGenerator(algorithm,keyStoreProvider));
    }
}
