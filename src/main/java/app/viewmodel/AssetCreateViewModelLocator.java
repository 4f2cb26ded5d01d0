package app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AssetCreateViewModelLocator implements Factory {
    /**
     * Passes the stored name through Preconditions.checkNotNullFromProvides, which refuses null.
     */
    public static String resolveName () {
        String tName = AssetCreateViewModelName.getName ();
        return (String)Preconditions.checkNotNullFromProvides(tName);
    }
}
