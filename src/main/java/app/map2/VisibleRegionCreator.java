/*
 * Parcelable.Creator that rebuilds a VisibleRegion from a Parcel: fields 2 to 5 are the near-left,
 * near-right, far-left and far-right corners as LatLng, and field 6 is a LatLngBounds read through
 * LatLngBounds.CREATOR.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class VisibleRegionCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // Each corner and the bounds stay null when their field is absent, and are passed to the
        // constructor that way.
        LatLng nearLeft = null;
        LatLng nearRight = null;
        LatLng farLeft = null;
        LatLng farRight = null;
        LatLngBounds latLngBounds = null;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            // Five nested checks select by id: 2 falls through to the bottom, 3 to 6 each assign
            // and continue, and any other id reaches the innermost branch.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            if (fieldId != 6) {
                                u9.a_2.M(parcel, header);
                                continue;
                            }
                            latLngBounds = (LatLngBounds) u9.a_2.o(parcel, header, LatLngBounds.CREATOR);
                            continue;
                        }
                        farRight = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
                        continue;
                    }
                    farLeft = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
                    continue;
                }
                nearRight = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
                continue;
            }
            nearLeft = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
        }
        u9.a_2.u(parcel, end);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, latLngBounds);
    }

    @Override
    public final Object[] newArray(int size) {
        // The returned array holds size null elements; a negative size throws
        // NegativeArraySizeException.
        return new VisibleRegion[size];
    }
}
