/*
 * Parcelable.Creator that rebuilds a StreetViewPanoramaCamera from a Parcel, reading the zoom,
 * tilt and bearing floats from fields 2, 3 and 4.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewPanoramaCameraCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // Missing fields default to 0.0f; for example, a parcel with only field 3 set to 30 gives
        // zoom 0, tilt 30 and bearing 0.
        float zoom = 0.0f;
        float tilt = 0.0f;
        float bearing = 0.0f;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            // Ids other than 2, 3 and 4 fall through to the innermost branch; a repeated id
            // overwrites the earlier value.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        u9.a_2.M(parcel, header);
                        continue;
                    }
                    bearing = u9.a_2.B(parcel, header);
                    continue;
                }
                tilt = u9.a_2.B(parcel, header);
                continue;
            }
            zoom = u9.a_2.B(parcel, header);
        }
        u9.a_2.u(parcel, end);
        return new StreetViewPanoramaCamera(zoom, tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaCamera[size];
    }
}
