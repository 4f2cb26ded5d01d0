/*
 * Builds a KeyGenParameterSpec through KeyStoreConfig.createKeyGenParameterSpec from an alias, an
 * int value and any number of digest names, and throws NullPointerException if the spec is null.
 */
package app.di;

import android.security.keystore.KeyGenParameterSpec;
import dagger.internal.Factory;

public abstract class KeyGenParameterSpecProvider implements Factory {

    public static KeyGenParameterSpec get(
            KeyStoreConfig module,
            String alias,
            int parameterSpec,
            String ... digests
    ) {
        return (KeyGenParameterSpec) dagger.internal.Preconditions.checkNotNullFromProvides(module.createKeyGenParameterSpec(alias,parameterSpec,digests));
    }
}
