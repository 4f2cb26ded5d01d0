package com.garreno.teltalio.scripting;

import android.os.Bundle;

import com.garreno.teltalio.models.Employee;

/**
 * Builds the extras with which a script opens AssetSearchActivity, under the keys of the asset
 * search arguments (search_terms, category, sub_category, type, status, customer, contract_id,
 * subcontractor_id), from which the search form restores its filters. -99 and -1 stand for no
 * filter there.
 */
class AssetSearchBundleBuilder {

    /** Built for the script's signed-in employee; the extras need nothing from it. */
    AssetSearchBundleBuilder(Employee employee) {
    }

    /** The template id is the search form's type filter; the status filter is left unset. */
    Bundle createSearchBundle(String searchQuery, int categoryId, int subCategoryId, int customerId,
                              int contractId, int subcontractorId, int templateId,
                              boolean displayDeletedAssets, String sortField, String sortOrder, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("search_terms", searchQuery != null ? searchQuery : "");
        bundle.putInt("category", categoryId);
        bundle.putInt("sub_category", subCategoryId);
        bundle.putInt("type", templateId);
        bundle.putInt("status", -99);
        bundle.putInt("customer", customerId);
        bundle.putInt("contract_id", contractId);
        bundle.putInt("subcontractor_id", subcontractorId);
        bundle.putBoolean("display_deleted", displayDeletedAssets);
        bundle.putString("sort_field", sortField);
        bundle.putString("sort_order", sortOrder);
        bundle.putString("title", title);
        return bundle;
    }
}
