/*
 * Holds an int, a nullable label and a nullable Integer tag, with equality and hashing over all
 * three fields.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

public final class TripleKey {
    private final int value;
    private final String label;
    private final Integer tag;

    public TripleKey(int value, String label, Integer tag) {
        this.value = value;
        this.label = label;
        this.tag = tag;
    }

    public final Integer getTag() {
        return this.tag;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getLabel() {
        return this.label;
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TripleKey)) return false;
        TripleKey tripleKey = (TripleKey) o;
        if (this.value != tripleKey.value) return false;
        // Intrinsics.areEqual treats two nulls as equal.
        if (!Intrinsics.areEqual(this.label, tripleKey.label)) return false;
        if (!Intrinsics.areEqual(this.tag, tripleKey.tag)) return false;
        return true;
    }


    /**
     * Null fields add 0. For example, value 2 with label and tag null gives (2*31+0)*31+0 = 1922.
     */
    public int hashCode() {
        int result = this.value * 31;
        String str = this.label;
        int result2 = (result + (str == null ? 0 : str.hashCode())) * 31;
        Integer num = this.tag;
        return result2 + (num != null ? num.hashCode() : 0);
    }

    /**
     * Shows only the label, or an empty string for null, so keys that differ only in value or tag
     * print alike.
     */
    public String toString() {
        String str = this.label;
        return str == null ? "" : str;
    }
}
