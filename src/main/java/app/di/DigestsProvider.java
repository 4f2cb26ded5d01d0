package app.di;

import inject.ClassNameProvider;

public abstract class DigestsProvider implements ClassNameProvider {

    /**
     * Returns the module's digest array after checkNotNull.
     */
    public static String[] get(KeyStoreConfig module) {
        return (String[]) lookup.StringLookup.checkNotNull(module.getDigests());
    }
}
