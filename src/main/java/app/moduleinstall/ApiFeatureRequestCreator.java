/*
 * Rebuilds an ApiFeatureRequest from a parcel in the SafeParcel layout. createFromParcel reads the
 * object header to learn where the object ends, then reads tagged fields until that point: id 1 is
 * a typed list of Feature, 2 a boolean, and 3 and 4 are strings.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

public final class ApiFeatureRequestCreator implements Parcelable.Creator<ApiFeatureRequest> {
    @Override
    public final ApiFeatureRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<Feature> features = null;
        String stringField4 = null;
        // Fields missing from the parcel keep these defaults: a null list and strings, and a false
        // flag.
        boolean flag = false;
        String stringField3 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    features = SafeParcelReader.createTypedList(parcel, header, Feature.CREATOR);
                    break;
                case 2:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped using their encoded length, so extra fields do not
                    // stop the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading did not end exactly at the header's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ApiFeatureRequest(features, flag, stringField3, stringField4);
    }

    @Override
    public final ApiFeatureRequest[] newArray(int size) {
        return new ApiFeatureRequest[size];
    }
}
