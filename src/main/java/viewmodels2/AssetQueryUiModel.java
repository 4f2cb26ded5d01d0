/*
 * Immutable value holder for one asset query result. Equality and hash cover all four fields, so
 * two instances with the same id, name, deleted flag and query compare equal.
 */
package viewmodels2;

import kotlin.jvm.internal.Intrinsics;

/**
 * UI model of an asset query: the asset's id and name, whether the asset is deleted,
 * and the query.
 */
public final class AssetQueryUiModel {
    private final int assetId;
    private final String assetName;
    private final boolean deleted;
    private final String query;

    /**
     * A null name or query throws at once, which lets hashCode call hashCode on both without null
     * checks.
     */
    public AssetQueryUiModel(final int assetId, final String name, final boolean deleted, final String query) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(query, "query");
        this.assetId = assetId;
        this.assetName = name;
        this.deleted = deleted;
        this.query = query;
    }

    public final int getAssetId() {
        return this.assetId;
    }

    public final String getAssetName() {
        return this.assetName;
    }

    public final String getQuery() {
        return this.query;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public String toString() {
        return "AssetQueryUIModel(id=" + this.assetId + ", name=" + this.assetName + ", isDeleted=" + this.deleted + ", query=" + this.query + ")";
    }

    /**
     * Fields are compared in the same order that hashCode folds them.
     */
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AssetQueryUiModel)) {
            return false;
        } else {
            final AssetQueryUiModel other = (AssetQueryUiModel) o;
            if (this.assetId != other.assetId) {
                return false;
            } else if (!Intrinsics.areEqual(this.assetName, other.assetName)) {
                return false;
            } else if (this.deleted != other.deleted) {
                return false;
            } else {
                return Intrinsics.areEqual(this.query, other.query);
            }
        }
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, with deleted counting as 1 or
        // 0. For id 1, name hash 5, deleted true and query hash 7 the result is ((31+5)*31+1)*31+7
        // = 34634; large values wrap around in int arithmetic.
        int result = this.assetId * 31;
        result = (result + this.assetName.hashCode()) * 31;
        int deletedHash = this.deleted ? 1 : 0;

        result = (result + deletedHash) * 31 + this.query.hashCode();
        return result;
    }
}
