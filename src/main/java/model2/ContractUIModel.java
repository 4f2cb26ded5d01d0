/*
 * Holds an immutable record of an int code, a name, a label and a list of items. Equality and
 * hashing use all four fields, and its display string prefers the label.
 */
package model2;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContractUIModel {
    private final int code;
    private final String name;
    private final String label;
    private final List items;

    public ContractUIModel(int code, String name, String label, List items) {
        this.code = code;
        this.name = name;
        this.label = label;
        this.items = items;
    }

    public final int getCode() { return code; }
    public final String getName() { return name; }
    public final String getLabel() { return label; }
    public final List getItems() { return items; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ContractUIModel)) return false;
        ContractUIModel o = (ContractUIModel) other;
        if (code != o.code) return false;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so null names
        // or labels compare without throwing.
        if (!Intrinsics.areEqual(name, o.name)) return false;
        if (!Intrinsics.areEqual(label, o.label)) return false;
        return Intrinsics.areEqual(items, o.items);
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31, counting null as 0; for
        // code 1 with every other field null the result is 1*31*31*31 = 29791.
        int result = code * 31;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        result = (result + (label != null ? label.hashCode() : 0)) * 31;
        result += items != null ? items.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        // Falls back from label to name to the empty string, so two unequal models can print the
        // same text.
        return label != null ? label : name != null ? name : "";
    }

    // Default-argument constructor: bit 8 of the mask selects the default for items.
    public ContractUIModel(int code, String name, String label, List items, int defaultsMask, DefaultConstructorMarker marker) {
        // Masks 8 or 9 replace items with CollectionsKt.emptyList(); a mask of 0 keeps the given list.
        this(code, name, label, (defaultsMask & 8) != 0 ? CollectionsKt.emptyList() : items);
    }
}
