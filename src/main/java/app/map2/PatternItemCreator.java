/*
 * Parcelable.Creator that rebuilds a PatternItem from a Parcel, taking an int type from field 2
 * and a Float length from field 3.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.PatternItem;

public final class PatternItemCreator implements Parcelable.Creator {

    // Reads the fields by id until the end of the parcelled object; unknown ids are skipped.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u9.a_2.N(parcel);
        int type = 0;
        // length is a boxed Float, so it stays null when field 3 is absent, while type defaults to
        // 0.
        Float length = null;
        while (parcel.dataPosition() < end) {
            int header = u9.a_2.D(parcel);
            int fieldId = u9.a_2.v(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    u9.a_2.M(parcel, header);
                    continue;
                }
                length = u9.a_2.C(parcel, header);
                continue;
            }
            type = u9.a_2.F(parcel, header);
        }
        u9.a_2.u(parcel, end);
        return new PatternItem(type, length);
    }

    @Override
    public final Object[] newArray(int size) {
        // Elements of the new array start as null.
        return new PatternItem[size];
    }
}
