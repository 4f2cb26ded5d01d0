package app.settings2;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class SecurityViewModelProvider implements Factory {
    /**
     * Passes the class name from SecurityViewModelName through checkNotNullFromProvides and casts the result
     * to String.
     */
    public static String getViewModel() {
        return (String) Preconditions.checkNotNullFromProvides(SecurityViewModelName.getClassName());
    }
}
