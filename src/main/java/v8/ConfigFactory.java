package v8;

import android.content.Context;

import f9.ConfigSource;

/**
 * A factory abstraction for producing instances of
 * RequestConfigs. This class stores common
 * config information and allows for different
 * instances of RequestConfig to be
 * created by providing
 * each variant value.
 */
class ConfigFactory {
    private final Context context;
    private final ConfigSource primaryProvider;
    private final ConfigSource secondaryProvider;

    ConfigFactory(Context context, ConfigSource primaryProvider, ConfigSource secondaryProvider) {
        this.context = context;
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    /**
     * Each call returns a new RequestConfig built from the stored values plus the given name.
     */
    RequestConfig create(String name) {
        return RequestConfig.create(context, primaryProvider, secondaryProvider, name);
    }
}
