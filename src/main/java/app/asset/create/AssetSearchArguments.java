/*
 * Immutable set of asset-search filters plus a result resource id and a list choice mode, fixed at
 * construction and read through getters. equals and hashCode both cover all eleven fields, so two
 * instances built from the same values compare equal and hash alike, and they can serve as map
 * keys.
 */
package app.asset.create;

import java.util.Objects;

public final class AssetSearchArguments {

    private final String searchTerms;
    private final int category;
    private final int subCategory;
    private final int type;
    private final int statusEntered;
    private final boolean partsOnly;
    private final int customer;
    private final int contractId;
    private final int subContractorId;

    private final int resId;

    private final int choiceMode;

    /**
     * Values are stored as given; nothing is checked or normalised.
     */
    public AssetSearchArguments(String searchTerms, int category, int subCategory, int type, int statusEntered, boolean partsOnly, int customer, int contractId, int subContractorId, int resId, int choiceMode) {
        this.searchTerms = searchTerms;
        this.category = category;
        this.subCategory = subCategory;
        this.type = type;
        this.statusEntered = statusEntered;
        this.partsOnly = partsOnly;
        this.customer = customer;
        this.contractId = contractId;
        this.subContractorId = subContractorId;
        this.resId = resId;
        this.choiceMode = choiceMode;
    }

    public final int getCategory() {
        return this.category;
    }

    public final int getStatusEntered() {
        return this.statusEntered;
    }

    public final int getChoiceMode() {
        return this.choiceMode;
    }

    public final int getContractId() {
        return this.contractId;
    }

    public final int getCustomer() {
        return this.customer;
    }

    public final boolean isPartsOnly() {
        return this.partsOnly;
    }

    public final int getResId() {
        return this.resId;
    }

    /**
     * Fields are compared in declaration order, and the first mismatch returns false.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AssetSearchArguments)) {
            return false;
        } else {
            AssetSearchArguments otherArgs = (AssetSearchArguments)other;
            // searchTerms is compared null-safely, and hashCode hashes it null-safely as well.
            if (!Objects.equals(this.searchTerms, otherArgs.searchTerms)) {
                return false;
            } else if (this.category != otherArgs.category) {
                return false;
            } else if (this.subCategory != otherArgs.subCategory) {
                return false;
            } else if (this.type != otherArgs.type) {
                return false;
            } else if (this.statusEntered != otherArgs.statusEntered) {
                return false;
            } else if (this.partsOnly != otherArgs.partsOnly) {
                return false;
            } else if (this.customer != otherArgs.customer) {
                return false;
            } else if (this.contractId != otherArgs.contractId) {
                return false;
            } else if (this.subContractorId != otherArgs.subContractorId) {
                return false;
            } else if (this.resId != otherArgs.resId) {
                return false;
            } else {
                return this.choiceMode == otherArgs.choiceMode;
            }
        }
    }

    public final String getSearchTerms() {
        return this.searchTerms;
    }

    public final int getSubCategory() {
        return this.subCategory;
    }

    /**
     * Uses the usual multiply-by-31 fold; int overflow wraps silently, which is harmless for
     * hashing. Example: null searchTerms, all ints 0, partsOnly true and choiceMode 3 give 1, then
     * 31, 961, 29791, 923521, and finally 923521*31+3 = 28629154.
     */
    public int hashCode() {
        int result = Objects.hashCode(this.searchTerms);
        result = result * 31 + this.category;
        result = result * 31 + this.subCategory;
        result = result * 31 + this.type;
        result = result * 31 + this.statusEntered;
        // The boolean is folded in as 1 or 0.
        int partsOnlyHash = this.partsOnly ? 1 : 0;

        // Two fold steps on one line: partsOnly first, then customer.
        result = (result * 31 + partsOnlyHash) * 31 + this.customer;
        result = result * 31 + this.contractId;
        result = result * 31 + this.subContractorId;
        result = result * 31 + this.resId;
        result = result * 31 + this.choiceMode;
        return result;
    }

    public final int getSubContractorId() {
        return this.subContractorId;
    }

    /**
     * Returns the type field; no getter is named getType.
     */
    public final int getCategoryType() {
        return this.type;
    }

    /**
     * Lists every field.
     */
    public String toString() {
        return "AssetSearchArguments(searchTerms=" + this.searchTerms + ", category=" + this.category + ", subCategory=" + this.subCategory + ", type=" + this.type + ", statusEntered=" + this.statusEntered + ", partsOnly=" + this.partsOnly + ", customer=" + this.customer + ", contractId=" + this.contractId + ", subContractorId=" + this.subContractorId + ", resId=" + this.resId + ", choiceMode=" + this.choiceMode + ")";
    }
}
