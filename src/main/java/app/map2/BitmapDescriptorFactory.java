/*
 * Static factory that asks a zzk delegate for bitmap descriptors and wraps each result in a
 * BitmapDescriptorHolder. initialize must run before any other call, and a RemoteException from
 * the delegate is rethrown as the unchecked MapRuntimeException.
 */
package app.map2;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.maps.zzk;

public abstract class BitmapDescriptorFactory {

    /**
     * Shared by all callers; stays null until initialize is given a non-null delegate.
     */
    private static zzk delegate;

    public static BitmapDescriptorHolder defaultBitmapDescriptor() {
        try {
            return new BitmapDescriptorHolder(getFactory().zzd());
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    public static BitmapDescriptorHolder fromBitmap(Bitmap image) {
        // A null image fails here with NullPointerException, before the delegate is used.
        Preconditions.checkNotNull(image, "image must not be null");
        try {
            return new BitmapDescriptorHolder(getFactory().zzg(image));
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    // Only the first delegate passed in is kept.
    public static void initialize(zzk delegator) {
        if(delegate != null) {
            return;
        }
        delegate = (zzk) Preconditions.checkNotNull(delegator, "delegate must not be null");
    }

    private static zzk getFactory() {
        // Before initialize, this throws NullPointerException with the given message.
        return (zzk) Preconditions.checkNotNull(delegate, "IBitmapDescriptorFactory is not initialized");
    }
}
