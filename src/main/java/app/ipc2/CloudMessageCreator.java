/*
 * Rebuilds a CloudMessage from a parcel by walking its headers up to an end position and keeping
 * the Intent read for headers whose v value is 1; newArray supplies typed arrays.
 */
package app.ipc2;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.CloudMessage;

public final class CloudMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intent intent = null;
        int end = u9.a_2.N(parcel);
        while(parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            if(u9.a_2.v(header) != 1) {
                u9.a_2.M(parcel, header);
            }
            else {
                // If several headers match, the last Intent read wins; if none match, the
                // CloudMessage is built with a null Intent.
                intent = (Intent)u9.a_2.o(parcel, header, Intent.CREATOR);
            }
        }

        u9.a_2.u(parcel, end);
        return new CloudMessage(intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CloudMessage[size];
    }
}
