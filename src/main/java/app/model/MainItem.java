/*
 * An entry in the main list, with a fixed type and id plus a name and count that change through
 * the NameSetter callbacks. equals and hashCode read all four fields, so renaming an item or
 * changing its count changes its hash.
 */
package app.model;

import app.callbacks.NameSetter;

import kotlin.jvm.internal.Intrinsics;

public final class MainItem implements NameSetter {
    private final MainItemType type;
    private final int mId;
    private String mName;
    private int mCount;

    public MainItem(MainItemType type, int id, String name, int count) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(name, "mName");
        this.type = type;
        this.mId = id;
        this.mName = name;
        this.mCount = count;
    }

    @Override
    public void onIndexChanged(int index) {
        // The new index is stored as the count, so this callback and the constructor's count write
        // the same field.
        mCount = index;
    }

    public Integer getCount() {
        return mCount;
    }

    public Integer getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public final MainItemType getType() {
        return this.type;
    }

    @Override
    public void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.mName = str;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof MainItem)) {
                return false;
            }
            MainItem mainItem = (MainItem) obj;
            if (this.type != mainItem.type || this.mId != mainItem.mId || !Intrinsics.areEqual(this.mName, mainItem.mName) || this.mCount != mainItem.mCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * The hash folds type, id, name and count with multiplier 31; with type hash 1, id 2, name
     * hash 3 and count 4 it is ((1*31+2)*31+3)*31+4 = 31810.
     */
    public int hashCode() {
        return (((((this.type.hashCode() * 31) + this.mId) * 31) + this.mName.hashCode()) * 31) + this.mCount;
    }

    public String toString() {
        return "MainItem(type=" + this.type + ", mId=" + this.mId + ", mName=" + this.mName + ", mCount=" + this.mCount + ')';
    }
}
