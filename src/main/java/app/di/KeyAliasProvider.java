/*
 * Returns KeyStoreConfig.getKeyAlias(), and throws NullPointerException if the alias is null.
 */
package app.di;

import dagger.internal.Factory;

public abstract class KeyAliasProvider implements Factory {

    public static String get(KeyStoreConfig module) {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(module.getKeyAlias());
    }
}
