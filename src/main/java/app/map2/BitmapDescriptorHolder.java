package app.map2;

/**
 * Holds a bitmap descriptor delegate.
 */
public final class BitmapDescriptorHolder {

    private final da.b_2 delegate;

    /**
     * Creates a holder for the given delegate.
     *
     */
    public BitmapDescriptorHolder(da.b_2 delegate) {
        // The delegate is set once here and handed back unchanged by getDelegate.
        this.delegate = (da.b_2) t9.h_2.k(delegate);
    }

    /**
     *
     * Returns a reference to the delegate object.
     *
     */
    public final da.b_2 getDelegate() {
        return delegate;
    }
}
