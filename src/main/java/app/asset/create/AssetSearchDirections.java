/*
 * Builds navigation requests that carry search filters from the asset search screen to one of two
 * result destinations: a list and a map. Each static factory returns a new action object. Callers
 * chain setters that store boxed values in a private HashMap. The navigation library then calls
 * getActionId to choose the route and getArguments to get a Bundle for the destination.
 * getArguments fills every key the caller left unset with a fixed default, so the Bundle always
 * holds the full key set. The typed getters, equals, hashCode and toString read the map directly
 * and see only what was explicitly set.
 */
package app.asset.create;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garreno.teltalio.R;

import java.util.HashMap;

/**
 * Holds nothing but the two static factories and the two nested action types; being abstract, it
 * is never instantiated itself.
 */
public abstract class AssetSearchDirections {
    @NonNull
    public static ActionToSelectSearchResults actionToSelectSearchResults() {
        return new ActionToSelectSearchResults();
    }

    @NonNull
    public static ActionToSelectMapSearchResults actionToSelectMapSearchResults() {
        return new ActionToSelectMapSearchResults();
    }

    /**
     * Describes the move to the list destination and carries eleven arguments, two more than the
     * map action (res_id and choice_mode).
     */
    public static class ActionToSelectSearchResults implements NavDirections {
        /**
         * Raw map keyed by the exact Bundle key names. Each value's runtime type is fixed by the
         * one setter that writes that key, and the casts in getArguments and the getters rely on
         * that. A key is present only after its setter ran, and equals treats that presence as
         * part of the value.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private, so instances can only come from actionToSelectSearchResults.
         */
        private ActionToSelectSearchResults() {
        }

        @NonNull
        public ActionToSelectSearchResults setSearchTerms(@NonNull String searchTerms) {
            // @NonNull is only a lint hint and is not enforced at runtime. This check rejects null
            // with IllegalArgumentException before it reaches the map, so getArguments never
            // writes a null string.
            if (searchTerms == null) {
                throw new IllegalArgumentException("Argument \"search_terms\" is marked as non-null but was passed a null value.");
            } else {
                // A second call replaces the earlier value. Returning this lets calls chain, e.g.
                // actionToSelectSearchResults().setSearchTerms("pump").setCategory(3).
                this.arguments.put("search_terms", searchTerms);
                return this;
            }
        }

        @NonNull
        public ActionToSelectSearchResults setCategory(int category) {
            // The int is autoboxed to Integer for the raw map, and getArguments casts it back. No
            // range check is made, so any int, including the -99 default itself, is accepted.
            this.arguments.put("category", category);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setStatus(int status) {
            this.arguments.put("status", status);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setSubCategory(int subCategory) {
            this.arguments.put("sub_category", subCategory);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setCustomer(int customer) {
            this.arguments.put("customer", customer);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setContractId(int contractId) {
            this.arguments.put("contract_id", contractId);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setSubcontractorId(int subcontractorId) {
            this.arguments.put("subcontractor_id", subcontractorId);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setType(int type) {
            this.arguments.put("type", type);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setPartsOnly(boolean partsOnly) {
            // Stored under "parts_only" here, while the map action uses "partsOnly"; the receiving
            // screen must read the matching key.
            this.arguments.put("parts_only", partsOnly);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setResId(int resId) {
            this.arguments.put("res_id", resId);
            return this;
        }

        @NonNull
        public ActionToSelectSearchResults setChoiceMode(int choiceMode) {
            // When this setter is never called, getArguments sends 1 for choice_mode.
            this.arguments.put("choice_mode", choiceMode);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // A new Bundle is built on each call, so changing the returned Bundle does not touch
            // the stored map.
            Bundle __result = new Bundle();
            // Every key follows the same pattern: copy the stored value if its setter ran,
            // otherwise write a fixed default. The destination can therefore read all eleven keys
            // without checking whether they exist.
            if (this.arguments.containsKey("search_terms")) {
                __result.putString("search_terms", (String) this.arguments.get("search_terms"));
            } else {
                // Unset search terms go out as an empty string rather than being left out.
                __result.putString("search_terms", "");
            }

            if (this.arguments.containsKey("category")) {
                __result.putInt("category", (Integer) this.arguments.get("category"));
            } else {
                // -99 is the default for category, and also for sub_category, customer, type and
                // status below.
                __result.putInt("category", -99);
            }

            if (this.arguments.containsKey("sub_category")) {
                __result.putInt("sub_category", (Integer) this.arguments.get("sub_category"));
            } else {
                __result.putInt("sub_category", -99);
            }

            if (this.arguments.containsKey("customer")) {
                __result.putInt("customer", (Integer) this.arguments.get("customer"));
            } else {
                __result.putInt("customer", -99);
            }

            if (this.arguments.containsKey("contract_id")) {
                __result.putInt("contract_id", (Integer) this.arguments.get("contract_id"));
            } else {
                // contract_id and subcontractor_id default to -1 rather than the -99 used for the
                // category-like keys.
                __result.putInt("contract_id", -1);
            }

            if (this.arguments.containsKey("subcontractor_id")) {
                __result.putInt("subcontractor_id", (Integer) this.arguments.get("subcontractor_id"));
            } else {
                __result.putInt("subcontractor_id", -1);
            }

            if (this.arguments.containsKey("type")) {
                __result.putInt("type", (Integer) this.arguments.get("type"));
            } else {
                __result.putInt("type", -99);
            }

            if (this.arguments.containsKey("status")) {
                __result.putInt("status", (Integer) this.arguments.get("status"));
            } else {
                __result.putInt("status", -99);
            }

            if (this.arguments.containsKey("parts_only")) {
                __result.putBoolean("parts_only", (Boolean) this.arguments.get("parts_only"));
            } else {
                // Unset parts_only goes out as false.
                __result.putBoolean("parts_only", false);
            }

            if (this.arguments.containsKey("res_id")) {
                __result.putInt("res_id", (Integer) this.arguments.get("res_id"));
            } else {
                // res_id also defaults to -1.
                __result.putInt("res_id", -1);
            }

            if (this.arguments.containsKey("choice_mode")) {
                __result.putInt("choice_mode", (Integer) this.arguments.get("choice_mode"));
            } else {
                // choice_mode is the only numeric key with a positive default, 1.
                __result.putInt("choice_mode", 1);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action that leads to the list destination. It is
            // constant for this class, and equals, hashCode and toString all include it.
            return R.id.action_AssetSearchFragment_to_selectSearchResultsFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getSearchTerms() {
            // Reads the map directly, so it returns only what setSearchTerms stored, not the
            // empty-string default that getArguments applies.
            return (String) this.arguments.get("search_terms");
        }

        @SuppressWarnings("unchecked")
        public int getCategory() {
            // Unboxes the Integer stored by setCategory. The -99 fallback exists only inside
            // getArguments, not here.
            return (Integer) this.arguments.get("category");
        }

        @SuppressWarnings("unchecked")
        public int getSubCategory() {
            return (Integer) this.arguments.get("sub_category");
        }

        @SuppressWarnings("unchecked")
        public int getCustomer() {
            return (Integer) this.arguments.get("customer");
        }

        @SuppressWarnings("unchecked")
        public int getContractId() {
            return (Integer) this.arguments.get("contract_id");
        }

        @SuppressWarnings("unchecked")
        public int getSubcontractorId() {
            return (Integer) this.arguments.get("subcontractor_id");
        }

        @SuppressWarnings("unchecked")
        public int getType() {
            return (Integer) this.arguments.get("type");
        }

        @SuppressWarnings("unchecked")
        public int getStatus() {
            return (Integer) this.arguments.get("status");
        }

        @SuppressWarnings("unchecked")
        public boolean getPartsOnly() {
            // Unboxes the Boolean stored under "parts_only" by setPartsOnly.
            return (Boolean) this.arguments.get("parts_only");
        }

        @SuppressWarnings("unchecked")
        public int getResId() {
            return (Integer) this.arguments.get("res_id");
        }

        @SuppressWarnings("unchecked")
        public int getChoiceMode() {
            return (Integer) this.arguments.get("choice_mode");
        }

        @Override
        public boolean equals(Object object) {
            // The same instance is always equal, which skips the key-by-key walk.
            if (this == object) {
                return true;
            } else {
                // Requires the exact same class, so a list action never equals a map action even
                // with identical values.
                if (object != null && this.getClass() == object.getClass()) {
                    AssetSearchDirections.ActionToSelectSearchResults that = (ActionToSelectSearchResults) object;
                    // For each key, presence is compared before value. An explicitly set value
                    // equal to the default is not the same as an unset one: an action with
                    // setContractId(-1) differs from one where contract_id was never set.
                    if (this.arguments.containsKey("search_terms") != that.arguments.containsKey("search_terms")) {
                        return false;
                    }

                    // Null-tolerant string comparison: equal when both are null or when equals
                    // holds.
                    if (this.getSearchTerms() != null) {
                        if (!this.getSearchTerms().equals(that.getSearchTerms())) {
                            return false;
                        }
                    } else if (that.getSearchTerms() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("category") != that.arguments.containsKey("category")) {
                        return false;
                    }

                    // Plain int comparison after both getters unbox.
                    if (this.getCategory() != that.getCategory()) {
                        return false;
                    }

                    if (this.arguments.containsKey("sub_category") != that.arguments.containsKey("sub_category")) {
                        return false;
                    }

                    if (this.getSubCategory() != that.getSubCategory()) {
                        return false;
                    }

                    if (this.arguments.containsKey("customer") != that.arguments.containsKey("customer")) {
                        return false;
                    }

                    if (this.getCustomer() != that.getCustomer()) {
                        return false;
                    }

                    if (this.arguments.containsKey("contract_id") != that.arguments.containsKey("contract_id")) {
                        return false;
                    }

                    if (this.getContractId() != that.getContractId()) {
                        return false;
                    }

                    if (this.arguments.containsKey("subcontractor_id") != that.arguments.containsKey("subcontractor_id")) {
                        return false;
                    }

                    if (this.getSubcontractorId() != that.getSubcontractorId()) {
                        return false;
                    }

                    if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
                        return false;
                    }

                    if (this.getType() != that.getType()) {
                        return false;
                    }

                    if (this.arguments.containsKey("status") != that.arguments.containsKey("status")) {
                        return false;
                    }

                    if (this.getStatus() != that.getStatus()) {
                        return false;
                    }

                    if (this.arguments.containsKey("parts_only") != that.arguments.containsKey("parts_only")) {
                        return false;
                    }

                    if (this.getPartsOnly() != that.getPartsOnly()) {
                        return false;
                    }

                    if (this.arguments.containsKey("res_id") != that.arguments.containsKey("res_id")) {
                        return false;
                    }

                    if (this.getResId() != that.getResId()) {
                        return false;
                    }

                    if (this.arguments.containsKey("choice_mode") != that.arguments.containsKey("choice_mode")) {
                        return false;
                    }

                    if (this.getChoiceMode() != that.getChoiceMode()) {
                        return false;
                    }

                    // Both sides return the same constant here, so this check only matters by
                    // symmetry with the other keys.
                    if (this.getActionId() != that.getActionId()) {
                        return false;
                    }

                    // Reached only when every key matched in both presence and value.
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier fold, with int overflow wrapping silently. Starting from 1, a
            // search-terms hash h gives 31 + h, and adding category c gives 31 * (31 + h) + c =
            // 961 + 31h + c.
            int hashCode = 1;
            // Missing search terms contribute 0 instead of calling hashCode on null.
            hashCode = 31 * hashCode + (this.getSearchTerms() != null ? this.getSearchTerms().hashCode() : 0);
            hashCode = 31 * hashCode + this.getCategory();
            hashCode = 31 * hashCode + this.getSubCategory();
            hashCode = 31 * hashCode + this.getCustomer();
            hashCode = 31 * hashCode + this.getContractId();
            hashCode = 31 * hashCode + this.getSubcontractorId();
            hashCode = 31 * hashCode + this.getType();
            hashCode = 31 * hashCode + this.getStatus();
            // The boolean folds in as 1 for true and 0 for false.
            hashCode = 31 * hashCode + (this.getPartsOnly() ? 1 : 0);
            hashCode = 31 * hashCode + this.getResId();
            hashCode = 31 * hashCode + this.getChoiceMode();
            // Action id is folded in last, matching its place as the final check in equals.
            hashCode = 31 * hashCode + this.getActionId();
            return hashCode;
        }

        @Override
        public String toString() {
            // Readable dump of the action id and every argument through the getters, so it
            // reflects stored values rather than Bundle defaults.
            return "ActionAssetSearchFragmentToSelectSearchResultsFragment(actionId=" + this.getActionId() + "){searchTerms=" + this.getSearchTerms() + ", category=" + this.getCategory() + ", subCategory=" + this.getSubCategory() + ", customer=" + this.getCustomer() + ", contractId=" + this.getContractId() + ", subcontractorId=" + this.getSubcontractorId() + ", type=" + this.getType() + ", status=" + this.getStatus() + ", partsOnly=" + this.getPartsOnly() + ", resId=" + this.getResId() + ", choiceMode=" + this.getChoiceMode() + "}";
        }
    }

    /**
     * Describes the move to the map destination and carries nine arguments; it has no res_id or
     * choice_mode.
     */
    public static class ActionToSelectMapSearchResults implements NavDirections {
        /**
         * Same role as the list action's map: keys are Bundle key names, and each value's type is
         * set by its one setter.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private, so instances come only from actionToSelectMapSearchResults.
         */
        private ActionToSelectMapSearchResults() {
        }

        @NonNull
        public ActionToSelectMapSearchResults setSearchTerms(@NonNull String searchTerms) {
            // Rejects null at runtime with IllegalArgumentException, since the @NonNull annotation
            // alone does not stop it.
            if (searchTerms == null) {
                throw new IllegalArgumentException("Argument \"search_terms\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("search_terms", searchTerms);
                return this;
            }
        }

        @NonNull
        public ActionToSelectMapSearchResults setCategory(int category) {
            // Boxed into the raw map, replacing any earlier category; returns this so calls chain.
            this.arguments.put("category", category);
            return this;
        }

        @NonNull
        public ActionToSelectMapSearchResults setStatus(int status) {
            this.arguments.put("status", status);
            return this;
        }

        @NonNull
        public ActionToSelectMapSearchResults setSubCategory(int subCategory) {
            this.arguments.put("sub_category", subCategory);
            return this;
        }

        @NonNull
        public ActionToSelectMapSearchResults setCustomer(int customer) {
            this.arguments.put("customer", customer);
            return this;
        }

        @NonNull
        public ActionToSelectMapSearchResults setContractId(int contractId) {
            this.arguments.put("contract_id", contractId);
            return this;
        }

        @NonNull
        public ActionToSelectMapSearchResults setSubcontractorId(int subcontractorId) {
            this.arguments.put("subcontractor_id", subcontractorId);
            return this;
        }

        @NonNull
        public ActionToSelectMapSearchResults setType(int type) {
            this.arguments.put("type", type);
            return this;
        }

        @NonNull
        public ActionToSelectMapSearchResults setPartsOnly(boolean partsOnly) {
            // Uses the camelCase key "partsOnly", unlike "parts_only" in the list action;
            // getArguments, the getter and equals here all use this same spelling.
            this.arguments.put("partsOnly", partsOnly);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Each call builds a new Bundle holding all nine keys, whether or not the caller set
            // them.
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("search_terms")) {
                __result.putString("search_terms", (String) this.arguments.get("search_terms"));
            } else {
                // Unset search terms go out as an empty string.
                __result.putString("search_terms", "");
            }

            if (this.arguments.containsKey("category")) {
                __result.putInt("category", (Integer) this.arguments.get("category"));
            } else {
                // -99 default, shared with sub_category, customer, type and status.
                __result.putInt("category", -99);
            }

            if (this.arguments.containsKey("sub_category")) {
                __result.putInt("sub_category", (Integer) this.arguments.get("sub_category"));
            } else {
                __result.putInt("sub_category", -99);
            }

            if (this.arguments.containsKey("customer")) {
                __result.putInt("customer", (Integer) this.arguments.get("customer"));
            } else {
                __result.putInt("customer", -99);
            }

            if (this.arguments.containsKey("contract_id")) {
                __result.putInt("contract_id", (Integer) this.arguments.get("contract_id"));
            } else {
                // contract_id and subcontractor_id fall back to -1.
                __result.putInt("contract_id", -1);
            }

            if (this.arguments.containsKey("subcontractor_id")) {
                __result.putInt("subcontractor_id", (Integer) this.arguments.get("subcontractor_id"));
            } else {
                __result.putInt("subcontractor_id", -1);
            }

            if (this.arguments.containsKey("type")) {
                __result.putInt("type", (Integer) this.arguments.get("type"));
            } else {
                __result.putInt("type", -99);
            }

            if (this.arguments.containsKey("status")) {
                __result.putInt("status", (Integer) this.arguments.get("status"));
            } else {
                __result.putInt("status", -99);
            }

            // Written to the Bundle as "partsOnly" with a default of false.
            if (this.arguments.containsKey("partsOnly")) {
                __result.putBoolean("partsOnly", (Boolean) this.arguments.get("partsOnly"));
            } else {
                __result.putBoolean("partsOnly", false);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action that leads to the map destination; constant for
            // this class.
            return R.id.action_AssetSearchFragment_to_selectMapSearchResultsFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getSearchTerms() {
            // Returns only the stored value; the empty-string default lives in getArguments.
            return (String) this.arguments.get("search_terms");
        }

        @SuppressWarnings("unchecked")
        public int getCategory() {
            return (Integer) this.arguments.get("category");
        }

        @SuppressWarnings("unchecked")
        public int getSubCategory() {
            return (Integer) this.arguments.get("sub_category");
        }

        @SuppressWarnings("unchecked")
        public int getCustomer() {
            return (Integer) this.arguments.get("customer");
        }

        @SuppressWarnings("unchecked")
        public int getContractId() {
            return (Integer) this.arguments.get("contract_id");
        }

        @SuppressWarnings("unchecked")
        public int getSubcontractorId() {
            return (Integer) this.arguments.get("subcontractor_id");
        }

        @SuppressWarnings("unchecked")
        public int getType() {
            return (Integer) this.arguments.get("type");
        }

        @SuppressWarnings("unchecked")
        public int getStatus() {
            return (Integer) this.arguments.get("status");
        }

        @SuppressWarnings("unchecked")
        public boolean getPartsOnly() {
            // Unboxes the Boolean stored under "partsOnly".
            return (Boolean) this.arguments.get("partsOnly");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else {
                // Exact class match, so a map action and a list action with equal values are never
                // equal.
                if (object != null && this.getClass() == object.getClass()) {
                    AssetSearchDirections.ActionToSelectMapSearchResults that = (ActionToSelectMapSearchResults) object;
                    // As in the list action, each key compares presence first, then value, so an
                    // explicit default and an unset key differ.
                    if (this.arguments.containsKey("search_terms") != that.arguments.containsKey("search_terms")) {
                        return false;
                    }

                    if (this.getSearchTerms() != null) {
                        if (!this.getSearchTerms().equals(that.getSearchTerms())) {
                            return false;
                        }
                    } else if (that.getSearchTerms() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("category") != that.arguments.containsKey("category")) {
                        return false;
                    }

                    if (this.getCategory() != that.getCategory()) {
                        return false;
                    }

                    if (this.arguments.containsKey("sub_category") != that.arguments.containsKey("sub_category")) {
                        return false;
                    }

                    if (this.getSubCategory() != that.getSubCategory()) {
                        return false;
                    }

                    if (this.arguments.containsKey("customer") != that.arguments.containsKey("customer")) {
                        return false;
                    }

                    if (this.getCustomer() != that.getCustomer()) {
                        return false;
                    }

                    if (this.arguments.containsKey("contract_id") != that.arguments.containsKey("contract_id")) {
                        return false;
                    }

                    if (this.getContractId() != that.getContractId()) {
                        return false;
                    }

                    if (this.arguments.containsKey("subcontractor_id") != that.arguments.containsKey("subcontractor_id")) {
                        return false;
                    }

                    if (this.getSubcontractorId() != that.getSubcontractorId()) {
                        return false;
                    }

                    if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
                        return false;
                    }

                    if (this.getType() != that.getType()) {
                        return false;
                    }

                    if (this.arguments.containsKey("status") != that.arguments.containsKey("status")) {
                        return false;
                    }

                    if (this.getStatus() != that.getStatus()) {
                        return false;
                    }

                    // Checks presence under "partsOnly", the same key its setter writes.
                    if (this.arguments.containsKey("partsOnly") != that.arguments.containsKey("partsOnly")) {
                        return false;
                    }

                    if (this.getPartsOnly() != that.getPartsOnly()) {
                        return false;
                    }

                    // Always the same constant for this class.
                    if (this.getActionId() != that.getActionId()) {
                        return false;
                    }

                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            // Same 31-multiplier fold as the list action, over the nine values shared with it plus
            // the action id.
            int hashCode = 1;
            hashCode = 31 * hashCode + (this.getSearchTerms() != null ? this.getSearchTerms().hashCode() : 0);
            hashCode = 31 * hashCode + this.getCategory();
            hashCode = 31 * hashCode + this.getSubCategory();
            hashCode = 31 * hashCode + this.getCustomer();
            hashCode = 31 * hashCode + this.getContractId();
            hashCode = 31 * hashCode + this.getSubcontractorId();
            hashCode = 31 * hashCode + this.getType();
            hashCode = 31 * hashCode + this.getStatus();
            hashCode = 31 * hashCode + (this.getPartsOnly() ? 1 : 0);
            hashCode = 31 * hashCode + this.getActionId();
            return hashCode;
        }

        @Override
        public String toString() {
            // Lists the action id and the nine arguments read through the getters.
            return "ActionAssetSearchFragmentToSelectMapSearchResultsFragment(actionId=" + this.getActionId() + "){searchTerms=" + this.getSearchTerms() + ", category=" + this.getCategory() + ", subCategory=" + this.getSubCategory() + ", customer=" + this.getCustomer() + ", contractId=" + this.getContractId() + ", subcontractorId=" + this.getSubcontractorId() + ", type=" + this.getType() + ", status=" + this.getStatus() + ", partsOnly=" + this.getPartsOnly() + "}";
        }
    }
}
