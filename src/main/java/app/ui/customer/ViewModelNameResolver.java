package app.ui.customer;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
public abstract class ViewModelNameResolver implements Factory {

    /**
     * The cast assumes Preconditions.e returns the String it was given.
     */
    public static String resolveViewModelClassName() {
        String name = CustomerDetailsViewModelName.getViewModelClassName();
        String resolvedName = (String) Preconditions.checkNotNullFromProvides(name);
        return resolvedName;
    }

}
