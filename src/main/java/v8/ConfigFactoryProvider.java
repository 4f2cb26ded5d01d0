/*
 * Assembles a ConfigFactory from three injected providers: one for the Context and two for the
 * ConfigSource values used as the primary and secondary sources. get() fetches each value and
 * passes them to newConfigFactory, which calls the package-private constructor.
 */
package v8;

import android.content.Context;

import f9.ConfigSource;
import app.inject2.ScopedProvider;

import yg.ClassNameProvider;

public final class ConfigFactoryProvider implements ScopedProvider {
    private final ClassNameProvider contextProvider;
    private final ClassNameProvider primaryProvider;
    private final ClassNameProvider secondaryProvider;

    public ConfigFactoryProvider(ClassNameProvider contextProvider, ClassNameProvider primaryProvider, ClassNameProvider secondaryProvider) {
        this.contextProvider = contextProvider;
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    @Override
    public ConfigFactory get() {
        // Providers are read in the order context, primary, secondary, and each result is cast, so
        // a provider of the wrong type throws ClassCastException here.
        return newConfigFactory(
                (Context) contextProvider.get(),
                (ConfigSource) primaryProvider.get(),
                (ConfigSource) secondaryProvider.get()
        );
    }

    /**
     * Only stores the three providers, and nothing is fetched until get() runs.
     */
    public static ConfigFactoryProvider create(ClassNameProvider contextProvider, ClassNameProvider primaryProvider, ClassNameProvider secondaryProvider) {
        return new ConfigFactoryProvider(contextProvider, primaryProvider, secondaryProvider);
    }

    public static ConfigFactory newConfigFactory(Context context, ConfigSource primaryProvider, ConfigSource secondaryProvider) {
        return new ConfigFactory(context, primaryProvider, secondaryProvider);
    }
}
