/*
 * Binder interface that delivers a single Status; its Stub unpacks incoming transactions and calls
 * onResult.
 */
package callbacks2;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import binder.BinderStub;
import binder.ParcelHelper;

public interface StatusCallback extends IInterface {
    void onResult(Status status);

    abstract class Stub extends BinderStub implements StatusCallback {
        public Stub() {
            // The descriptor string must match the one the remote caller uses for this interface.
            super("com.google.android.gms.common.api.internal.IStatusCallback");
        }

        @Override
        protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Only code 1 is handled: it reads a Status, checks that no data is left, then calls
            // onResult; any other code returns false.
            if (code == 1) {
                Status status = (Status)ParcelHelper.readTyped(data, Status.CREATOR);
                ParcelHelper.ensureFullyRead(data);
                this.onResult(status);
                return true;
            } else {
                return false;
            }
        }
    }
}
