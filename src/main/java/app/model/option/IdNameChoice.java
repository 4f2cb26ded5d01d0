/*
 * Immutable id and name pair whose equality, hash and string form come from those two values;
 * toString shows the name alone.
 */
package app.model.option;

import kotlin.jvm.internal.Intrinsics;

import app.identity.Identifiable;

public final class IdNameChoice implements Identifiable {
    private final int optionId;
    private final String optionName;

    public IdNameChoice(final int id, final String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        optionId = id;
        optionName = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Matches only another IdNameChoice with the same id and name; an IdNameOption holding
     * identical values is never equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof IdNameChoice)) {
            return false;
        } else {
            IdNameChoice otherOption = (IdNameChoice) other;
            if (getId() != otherOption.getId()) {
                return false;
            } else if (!Intrinsics.areEqual(getName(), otherOption.getName())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // Example: id 2 with name "a" hashes to 2 * 31 + 97 = 159.
        return getId() * 31 + getName().hashCode();
    }

    public int getId() {
        return optionId;
    }

    public String getName() {
        return optionName;
    }

}
