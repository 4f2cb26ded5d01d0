/*
 * Parcelable.Creator that rebuilds a CameraPosition from a Parcel: field 2 is the target LatLng,
 * read through LatLng.CREATOR, and fields 3, 4 and 5 are the zoom, tilt and bearing floats.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraPositionCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // These defaults remain for any field absent from the parcel: a null target and zero zoom,
        // tilt and bearing.
        LatLng target = null;
        float zoom = 0.0f;
        float tilt = 0.0f;
        float bearing = 0.0f;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            // The nested ifs act as a switch on fieldId; each matched branch continues to the next
            // field, and a repeated id overwrites the earlier value.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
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
                continue;
            }
            target = (LatLng) u9.a_2.o(parcel, header, LatLng.CREATOR);
        }
        u9.a_2.u(parcel, end);
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CameraPosition[size];
    }
}
