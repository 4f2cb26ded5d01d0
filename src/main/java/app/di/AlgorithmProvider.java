/*
 * Returns the algorithm string from KeyStoreConfig.getAlgorithm, and throws NullPointerException
 * if that value is null.
 */
package app.di;

import dagger.internal.Factory;

public abstract class AlgorithmProvider implements Factory {

    public static String get(KeyStoreConfig module) {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(module.getAlgorithm());
    }
}
