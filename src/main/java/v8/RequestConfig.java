/*
 * Abstract read-only view of a named request configuration, with its Context and its primary and
 * secondary config sources.
 */
package v8;

import android.content.Context;

import f9.ConfigSource;

public abstract class RequestConfig {

    public abstract String getName();

    public abstract Context getContext();

    public abstract ConfigSource getPrimaryProvider();

    public abstract ConfigSource getSecondaryProvider();

    /**
     * Returns a DefaultRequestConfig, and name comes last here, matching how ConfigFactory.create
     * passes it.
     */
    public static RequestConfig create(Context context, ConfigSource primaryProvider, ConfigSource secondaryProvider, String name) {
        return new DefaultRequestConfig(context, primaryProvider, secondaryProvider, name);

    }
}
