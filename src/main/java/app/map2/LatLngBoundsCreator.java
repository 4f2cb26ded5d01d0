/*
 * Parcelable.Creator that rebuilds a LatLngBounds from a Parcel, with field 2 as the southwest
 * corner and field 3 as the northeast, both read through LatLng.CREATOR.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // A corner missing from the parcel stays null when passed to the constructor.
        LatLng southwest = null;
        LatLng northeast = null;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    u9.a_2.M(parcel, header);
                    continue;
                }
                northeast = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
                continue;
            }
            southwest = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
        }
        u9.a_2.u(parcel, end);
        return new LatLngBounds(southwest, northeast);
    }

    @Override
    public final Object[] newArray(int size) {
        // Elements of the returned array start as null.
        return new LatLngBounds[size];
    }
}
