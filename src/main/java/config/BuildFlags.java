package config;

/**
 * Switches fixed when the app is built.
 */
public final class BuildFlags {
    /** Logins first ask the central authentication service (R.string.cas_url) which server holds the user. */
    public static final boolean USE_CAS = true;

    private BuildFlags() {
    }
}
