/*
 * Holds an employee's id and full name as a Parcelable value, so it can be put in a Bundle or
 * SavedStateHandle and rebuilt later. Equality, hashing and toString all use both fields.
 */
package com.garreno.teltalio.ui.job.reassign;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
public final class EmployeeUIModel implements Parcelable {
    private final int id;
    private final String fullName;
    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<EmployeeUIModel> CREATOR = new ParcelableCreator();

    public EmployeeUIModel(int id, String fullName) {
        Intrinsics.checkNotNullParameter(fullName, "fullName");
        this.id = id;
        this.fullName = fullName;
    }

    @SuppressWarnings("ConstantConditions")
    public static final class ParcelableCreator implements Parcelable.Creator<EmployeeUIModel> {
        @Override
        public final EmployeeUIModel createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "parcel");
            // Reads must follow the write order in writeToParcel, int then string. A null string
            // read back makes the constructor's null check throw.
            return new EmployeeUIModel(in.readInt(), in.readString());
        }

        @Override
        public final EmployeeUIModel[] newArray(int size) {
            return new EmployeeUIModel[size];
        }
    }

    public final int getId() {
        return id;
    }

    public final String getFullName() {
        return fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EmployeeUIModel)) {
            return false;
        } else {
            EmployeeUIModel employeeUIModel = (EmployeeUIModel) other;
            if (id != employeeUIModel.id) {
                return false;
            } else {
                return Intrinsics.areEqual(fullName, employeeUIModel.fullName);
            }
        }
    }

    public int hashCode() {
        // Combines both fields, for example id 2 gives 62 plus the name's hash, so equal objects
        // hash alike, as equals requires.
        return id * 31 + fullName.hashCode();
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    public String toString() {
        return "EmployeeUIModel(" + "id=" + id + ", " + "fullName=" + fullName + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // This write order is the contract createFromParcel depends on; changing one side alone
        // corrupts the values read back.
        out.writeInt(id);
        out.writeString(fullName);
    }
}
