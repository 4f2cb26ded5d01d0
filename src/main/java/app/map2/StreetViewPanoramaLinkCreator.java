/*
 * Parcelable.Creator that rebuilds a StreetViewPanoramaLink from a Parcel, with the pano id string
 * in field 2 and the bearing float in field 3.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.StreetViewPanoramaLink;

public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // Absent fields leave panoId null and bearing 0.0f when the link is constructed.
        String panoId = null;
        float bearing = 0.0f;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    u9.a_2.M(parcel, header);
                    continue;
                }
                bearing = u9.a_2.B(parcel, header);
                continue;
            }
            panoId = u9.a_2.p(parcel, header);
        }
        u9.a_2.u(parcel, end);
        return new StreetViewPanoramaLink(panoId, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        // Elements of the new array start as null; a negative size throws
        // NegativeArraySizeException.
        return new StreetViewPanoramaLink[size];
    }
}
