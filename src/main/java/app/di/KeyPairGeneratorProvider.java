/*
 * Creates a KeyPairGenerator for the given algorithm and keystore provider via KeyStoreConfig;
 * GeneralSecurityException from creation propagates, and a null result throws
 * NullPointerException.
 */
package app.di;

import java.security.KeyPairGenerator;
import dagger.internal.Factory;

public abstract class KeyPairGeneratorProvider implements Factory {

    public static KeyPairGenerator get(KeyStoreConfig module, String algorithm, String keyStoreProvider) throws java.security.GeneralSecurityException {
        return (KeyPairGenerator) dagger.internal.Preconditions.checkNotNullFromProvides(module.createKeyPairGenerator(algorithm,keyStoreProvider));
    }
}
