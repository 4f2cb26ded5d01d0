package app.map2;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.maps.model.LatLng;

/**
 * A marker on the map, backed by a remote delegate.
 */
public final class Marker {

    /**
     * Every delegate call rethrows RemoteException as the unchecked MapRuntimeException, so
     * callers need not catch a checked exception.
     */
    private final zzaj delegate;

    public Marker(zzaj delegate) {
        this.delegate = (zzaj) Preconditions.checkNotNull(delegate);
    }

    /**
     * Returns the geographical location of this marker.
     *
     */
    public LatLng getPosition() {
        try {
            return delegate.zzj();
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
            return delegate.zzm();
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
            return delegate.zzl();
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
            delegate.zzD();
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
            return delegate.zzH();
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
            return delegate.zzE(that.delegate);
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
            delegate.zzn();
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
            return delegate.zzg();
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }
}
