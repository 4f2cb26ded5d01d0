package app.di;

import viewmodels2.ProgressViewModel;
import inject.ClassNameProvider;

public abstract class JsonParserProvider implements ClassNameProvider {

    /**
     * Returns a new ProgressViewModel on every call.
     */
    public static ProgressViewModel get(PlatformModule module) {
        return (ProgressViewModel) lookup.StringLookup.checkNotNull(module.provideJsonParser());
    }
}
