/*
 * Parcelable.Creator that rebuilds a LatLng from a Parcel, reading latitude from field 2 and
 * longitude from field 3 as doubles.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // An absent coordinate stays 0.0; for example, a parcel carrying only field 2 with 51.5
        // yields LatLng(51.5, 0.0).
        double latitude = 0.0;
        double longitude = 0.0;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            // If a field id repeats, the later value replaces the earlier one.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    u9.a_2.M(parcel, header);
                    continue;
                }
                longitude = u9.a_2.z(parcel, header);
                continue;
            }
            latitude = u9.a_2.z(parcel, header);
        }
        u9.a_2.u(parcel, end);
        return new LatLng(latitude, longitude);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LatLng[size];
    }
}
