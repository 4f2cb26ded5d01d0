package app.model;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class MainViewModelResolver implements Factory {



    public static String resolveName() {
        // The result of checkNotNullFromProvides is cast to String, so any other type throws ClassCastException.
        return (String) Preconditions.checkNotNullFromProvides(MainViewModelName.getClassName());
    }
}
