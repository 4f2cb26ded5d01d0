package app.map2;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * A marker on the map, backed by a remote delegate.
 */
public final class Marker {

    /**
     * Every delegate call rethrows RemoteException as the unchecked MapRuntimeException, so
     * callers need not catch a checked exception.
     */
    private final ka.b_2 delegate;

    public Marker(ka.b_2 delegate) {
        this.delegate = (ka.b_2) t9.h_2.k(delegate);
    }

    /**
     * Returns the geographical location of this marker.
     *
     */
    public LatLng getPosition() {
        try {
            return delegate.f();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    /**
     * Gets the title for the marker.
     *
     */
    public String getTitle() {
        try {
            return delegate.k();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    /**
     * Returns the snippet for the marker.
     *
     */
    public String getSnippet() {
        try {
            return delegate.h();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    /**
     * Shows this marker's info window.
     *
     */
    public void showInfoWindow() {
        try {
            delegate.o();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    /**
     * Returns whether this marker's info window is shown.
     *
     */
    public boolean isInfoWindowShown() {
        try {
            return delegate.s();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Marker)) {
            return false;
        }

        Marker that = (Marker) object;
        try {
            // Equality is decided by the delegates, not the wrapper, so two Marker objects over
            // matching delegates are equal.
            return delegate.U0(that.delegate);
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    /**
     * Hides this marker's info window.
     *
     */
    public void hideInfoWindow() {
        try {
            delegate.p();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    @Override
    public int hashCode() {
        try {
            // The hash also comes from the delegate, matching equals; both can throw
            // MapRuntimeException, so markers in hash collections depend on the remote call
            // succeeding.
            return delegate.g();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }
}
