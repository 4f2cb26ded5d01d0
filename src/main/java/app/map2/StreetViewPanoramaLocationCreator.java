/*
 * Parcelable.Creator that rebuilds a StreetViewPanoramaLocation from a Parcel: field 2 is an array
 * of links read through StreetViewPanoramaLink.CREATOR, field 3 a LatLng position and field 4 the
 * pano id.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanoramaLocationCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // All three start as null and stay so for any field the parcel lacks.
        StreetViewPanoramaLink[] links = null;
        LatLng position = null;
        String panoId = null;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        u9.a_2.M(parcel, header);
                        continue;
                    }
                    panoId = u9.a_2.p(parcel, header);
                    continue;
                }
                position = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
                continue;
            }
            // Unlike the single-object fields, this uses s with the link creator, and the result
            // is cast to a StreetViewPanoramaLink array.
            links = (StreetViewPanoramaLink[]) u9.a_2.s(parcel, header, StreetViewPanoramaLink.CREATOR);
        }
        u9.a_2.u(parcel, end);
        return new StreetViewPanoramaLocation(links, position, panoId);
    }

    @Override
    public final Object[] newArray(int size) {
        // Elements start as null.
        return new StreetViewPanoramaLocation[size];
    }
}
