/*
 * Parcelable.Creator that rebuilds a PointOfInterest from a Parcel: field 2 is a LatLng read
 * through LatLng.CREATOR, field 3 the place id and field 4 the name.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;

public final class PointOfInterestCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // Each value stays null if its field is missing from the parcel, and is passed to the
        // constructor as null.
        LatLng latLng = null;
        String placeId = null;
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        u9.a_2.M(parcel, header);
                        continue;
                    }
                    name = u9.a_2.p(parcel, header);
                    continue;
                }
                placeId = u9.a_2.p(parcel, header);
                continue;
            }
            // Field 2 is the only case handled after the nested ifs, so it needs no continue.
            latLng = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
        }
        u9.a_2.u(parcel, end);
        return new PointOfInterest(latLng, placeId, name);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PointOfInterest[size];
    }
}
