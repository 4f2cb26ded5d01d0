/*
 * Immutable value key built from a service API, its options and a string, compared field by field.
 * Its hash is computed once when the key is created.
 */
package callbacks2;

import services.ServiceApi;
import support.ObjectHelper;

public final class ApiKey {
    private final ServiceApi api;
    private final ServiceApi.Options options;
    private final String key;
    /**
     * Caching is possible because all three parts are final; equals and hashCode cover the same
     * three fields, so equal keys always get equal hashes.
     */
    private final int hash;

    private ApiKey(ServiceApi api, ServiceApi.Options options, String key) {
        this.api = api;
        this.options = options;
        this.key = key;
        this.hash = ObjectHelper.hash(this.api, this.options, this.key);
    }

    public static ApiKey of(ServiceApi api, ServiceApi.Options options, String key) {
        return new ApiKey(api, options, key);
    }

    public final String getApiName() {
        return this.api.getName();
    }

    /**
     * Keys match only when api, options and key each pass ObjectHelper.equal; the class is final,
     * so the instanceof check admits no subclasses.
     */
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else if (!(other instanceof ApiKey)) {
            return false;
        } else {
            ApiKey that = (ApiKey)other;
            return ObjectHelper.equal(this.api, that.api) && ObjectHelper.equal(this.options, that.options) && ObjectHelper.equal(this.key, that.key);
        }
    }

    public final int hashCode() {
        return this.hash;
    }
}
