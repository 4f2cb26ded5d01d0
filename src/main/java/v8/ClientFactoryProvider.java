/*
 * Builds a ConfigClient on each get() call. It pulls a Context and a config factory from two
 * injected providers and hands them to newClient.
 */
package v8;

import android.content.Context;

import app.inject2.ScopedProvider;

import yg.ClassNameProvider;

public final class ClientFactoryProvider implements ScopedProvider {
    private final ClassNameProvider contextProvider;
    private final ClassNameProvider dependencyProvider;

    public ClientFactoryProvider(ClassNameProvider contextProvider, ClassNameProvider dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public ConfigClient get() {
        // Both providers are asked again on every call, and newClient constructs a fresh
        // ConfigClient each time.
        return newClient(
                (Context) contextProvider.get(),
                dependencyProvider.get()
        );
    }

    public static ClientFactoryProvider create(ClassNameProvider contextProvider, ClassNameProvider dependencyProvider) {
        return new ClientFactoryProvider(contextProvider, dependencyProvider);
    }

    public static ConfigClient newClient(Context context, Object configFactory) {
        // The second argument is cast to ConfigFactory, so a provider yielding any other type
        // fails here with ClassCastException.
        return new ConfigClient(context, (ConfigFactory) configFactory);
    }
}
