/*
 * Immutable pair of a template workflow id and a nested workflow id that can travel through a
 * Parcel and compares by value, so equal pairs match in collections.
 */
package com.garreno.teltalio.ui.job.step;

import android.os.Parcel;
import android.os.Parcelable;

public final class JobWorkflowBundle implements Parcelable {
    private final int templateWorkflowId;
    private final int nestedWorkflowId;

    public JobWorkflowBundle(
            final int templateWorkflowId,
            final int nestedWorkflowId
    ) {
        this.templateWorkflowId = templateWorkflowId;
        this.nestedWorkflowId = nestedWorkflowId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JobWorkflowBundle)) {
            return false;
        }
        final JobWorkflowBundle bundle = (JobWorkflowBundle) o;
        if (templateWorkflowId != bundle.templateWorkflowId) {
            return false;
        }
        return nestedWorkflowId == bundle.nestedWorkflowId;
    }

    @Override
    public int hashCode() {
        // This agrees with equals: ids (2, 5) give 2 * 31 + 5 = 67, and the swapped pair (5, 2)
        // gives 5 * 31 + 2 = 157.
        return templateWorkflowId * 31 + nestedWorkflowId;
    }

    @Override
    public String toString() {
        return "JobWorkflowBundle(templateWorkflowId=" + templateWorkflowId
                + ", nestedWorkflowId=" + nestedWorkflowId + ")";
    }

    @Override
    public void writeToParcel(
            final Parcel out,
            final int flags
    ) {
        // The write order must match the read order in CREATOR, template id first; changing only
        // one side would silently swap the two ids.
        out.writeInt(templateWorkflowId);
        out.writeInt(nestedWorkflowId);
    }

    public static final Parcelable.Creator<JobWorkflowBundle> CREATOR = new Parcelable.Creator<JobWorkflowBundle>() {
        @Override
        public JobWorkflowBundle createFromParcel(final Parcel parcel) {
            // Java evaluates arguments left to right, so the first readInt fills
            // templateWorkflowId and the second fills nestedWorkflowId.
            return new JobWorkflowBundle(
                    parcel.readInt(),
                    parcel.readInt()
            );
        }

        @Override
        public JobWorkflowBundle[] newArray(final int size) {
            return new JobWorkflowBundle[size];
        }
    };
}
