package app.di;

import android.security.keystore.KeyGenParameterSpec;
import inject.ClassNameProvider;

public abstract class KeyGenParameterSpecProvider implements ClassNameProvider {

    /**
     * The digests varargs go to the module as one array, in the order given, together with alias
     * and parameterSpec.
     */
    public static KeyGenParameterSpec get(
            KeyStoreConfig module,
            String alias,
            int parameterSpec,
            String ... digests
    ) {
        return (KeyGenParameterSpec) lookup.StringLookup.checkNotNull(module.createKeyGenParameterSpec(alias,parameterSpec,digests));
    }
}
