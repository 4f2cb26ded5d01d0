/*
 * Parcelable.Creator that rebuilds a MapStyleOptions from the string in field 2 of a Parcel.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.MapStyleOptions;

public final class MapStyleOptionsCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        // Stays null if field 2 is absent; if it appears twice, the last string wins.
        String json = null;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            if (u9.a_2.v(header) != 2) {
                u9.a_2.M(parcel, header);
                continue;
            }
            json = u9.a_2.p(parcel, header);
        }
        u9.a_2.u(parcel, end);
        return new MapStyleOptions(json);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the given size with null elements; a negative size throws
        // NegativeArraySizeException.
        return new MapStyleOptions[size];
    }
}
