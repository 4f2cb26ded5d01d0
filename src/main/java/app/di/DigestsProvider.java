/*
 * Returns the digest name array from KeyStoreConfig.getDigests; only the array itself is
 * null-checked, not its elements.
 */
package app.di;

import dagger.internal.Factory;

public abstract class DigestsProvider implements Factory {

    public static String[] get(KeyStoreConfig module) {
        return (String[]) dagger.internal.Preconditions.checkNotNullFromProvides(module.getDigests());
    }
}
