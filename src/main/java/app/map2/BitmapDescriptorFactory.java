package app.map2;

import android.graphics.Bitmap;
import android.os.RemoteException;

public abstract class BitmapDescriptorFactory {

    /**
     * Shared by all callers; initialize must run before any descriptor is created.
     */
    private static ka.j_2 delegate;

    public static BitmapDescriptorHolder defaultBitmapDescriptor() {
        try {
            return new BitmapDescriptorHolder(getFactory().c());
        } catch (RemoteException e) {
            // RemoteException is rethrown unchecked.
            throw new MapRuntimeException(e);
        }
    }

    public static BitmapDescriptorHolder fromBitmap(Bitmap image) {
        t9.h_2.l(image, "image must not be null");
        try {
            return new BitmapDescriptorHolder(getFactory().p0(image));
        } catch (RemoteException e) {
            throw new MapRuntimeException(e);
        }
    }

    // Only the first delegate passed in is kept.
    public static void initialize(ka.j_2 delegator) {
        // Later calls keep the first delegate, even if a different one is passed.
        if(delegate != null) {
            return;
        }
        delegate = (ka.j_2) t9.h_2.l(delegator, "delegate must not be null");
    }

    private static ka.j_2 getFactory() {
        return (ka.j_2) t9.h_2.l(delegate, "IBitmapDescriptorFactory is not initialized");
    }
}
