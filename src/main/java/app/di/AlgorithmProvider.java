package app.di;

import inject.ClassNameProvider;

public abstract class AlgorithmProvider implements ClassNameProvider {

    /**
     * Returns the module's algorithm name after checkNotNull.
     */
    public static String get(KeyStoreConfig module) {
        return (String) lookup.StringLookup.checkNotNull(module.getAlgorithm());
    }
}
