package app.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MainViewModelResolver implements Factory {



    public static String resolveName() {
        // The result of checkNotNullFromProvides is cast to String, so any other type throws
        // ClassCastException.
        return (String) Preconditions.checkNotNullFromProvides(MainViewModelName.getClassName());
    }
}
