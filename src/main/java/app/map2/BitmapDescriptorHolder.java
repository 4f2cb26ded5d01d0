package app.map2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Holds a bitmap descriptor delegate.
 */
public final class BitmapDescriptorHolder {

    private final IObjectWrapper delegate;

    /**
     * Creates a holder for the given delegate.
     *
     */
    public BitmapDescriptorHolder(IObjectWrapper delegate) {
        // The delegate is set once here and handed back unchanged by getDelegate.
        this.delegate = (IObjectWrapper) Preconditions.checkNotNull(delegate);
    }

    /**
     *
     * Returns a reference to the delegate object.
     *
     */
    public final IObjectWrapper getDelegate() {
        return delegate;
    }
}
