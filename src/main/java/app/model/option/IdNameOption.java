/*
 * Immutable option holding an id and a display name; equals and hashCode use both values, and
 * toString returns the name alone.
 */
package app.model.option;

import kotlin.jvm.internal.Intrinsics;

import app.identity.Identifiable;

public final class IdNameOption implements Identifiable {
    private final int optionId;
    private final String optionName;

    public IdNameOption(final int id, final String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.optionId = id;
        this.optionName = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Equality needs the same class plus matching id and name, so an IdNameChoice with the same
     * values is not equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof IdNameOption)) {
            return false;
        } else {
            IdNameOption otherOption = (IdNameOption) other;
            if (this.getId() != otherOption.getId()) {
                return false;
            } else if (!Intrinsics.areEqual(this.getName(), otherOption.getName())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // Example: id 1 with name "b" hashes to 31 + 98 = 129. The constructor's name check keeps
        // this from calling hashCode on null.
        return this.getId() * 31 + this.getName().hashCode();
    }

    public int getId() {
        return this.optionId;
    }

    public String getName() {
        return this.optionName;
    }

}
