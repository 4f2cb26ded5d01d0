/*
 * Exposes the company's asset records to scripts running in a WebView. Each @JavascriptInterface
 * method looks assets up through the employee's company asset query or the DatabaseHelper DAOs,
 * reads or changes them, and answers with a result string built by the ScriptBridge helpers
 * (toSuccessResult, toBoolResult, toResult). The two navigation calls are posted to the main
 * looper and start the asset viewer or asset search screens. Most methods catch Exception and
 * return a failure result with the exception text, and several also catch any other Throwable and
 * then return null to the script. Contracts and subcontractors are serialized with the shared
 * Gson, while the other models supply their own toJSONObject.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.assets.activities.AssetSearchActivity;
import com.garreno.teltalio.assets.activities.AssetViewerActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.AssetCompanyField;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.stmt.StatementBuilder;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is bound to the context, employee, WebView, job and listener handed to
 * ScriptBridge. Every lookup through getAssetQuery goes through the employee given at
 * construction.
 */
public class AssetInterface extends ScriptBridge {

    /**
     * JavaScript bridge methods are called on a WebView background thread, so the activity starts
     * are posted through this main-looper handler to run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public AssetInterface(Context c, DatabaseHelper databaseHelper, Employee e, WebView wv, Job job, JobWorkflowListener sci) {
        super(c, databaseHelper, e, wv, job, sci);
    }

    /**
     * Passes the identifier in the asset_identifier extra. It must run on the main thread, which
     * gotoAssetFields ensures by posting it.
     */
    private void openAssetViewer(String identifier) {
        Intent intent = new Intent(context, AssetViewerActivity.class);
        intent.putExtra("asset_identifier", identifier);
        context.startActivity(intent);
    }

    /**
     * Packs the search filters into a Bundle through AssetSearchBundleBuilder and starts the
     * search screen. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing search screen
     * in the task instead of stacking a second one on top.
     */
    private void openAssetSearch(String searchQuery, int assetCategoryId, int assetSubCategoryId, int assetCustomerId, int assetContractId, int assetSubcontractorId, int assetTemplateId, boolean displayDeletedAssets, String sortField, String sortOrder, String title) {
        AssetSearchBundleBuilder bundleBuilder = new AssetSearchBundleBuilder(employee);
        Bundle assetSearchBundle = bundleBuilder.createSearchBundle(searchQuery, assetCategoryId, assetSubCategoryId, assetCustomerId, assetContractId, assetSubcontractorId, assetTemplateId, displayDeletedAssets, sortField, sortOrder, title);
        Intent intent = new Intent(context, AssetSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(assetSearchBundle);
        context.startActivity(intent);
    }


    /**
     * Returns at once, and the search screen opens later on the main thread. The ids, flags and
     * sort settings are handed unchanged to the bundle builder.
     */
    @JavascriptInterface
    public void gotoAssetSearch(final String searchQuery, int assetCategoryId, int assetSubCategoryId, int assetCustomerId, int assetContractId, int assetSubcontractorId, int assetTemplateId, boolean displayDeletedAssets, final String sortField, final String sortOrder, final String title) {

        handler.post(() -> {
            openAssetSearch(searchQuery, assetCategoryId, assetSubCategoryId, assetCustomerId, assetContractId, assetSubcontractorId, assetTemplateId, displayDeletedAssets, sortField, sortOrder, title);
        });
    }

    /**
     * The identifier is not checked here, so an unknown asset is left to the viewer screen to
     * handle.
     */
    @JavascriptInterface
    public void gotoAssetFields(final String identifier) {
        handler.post(() -> {
            openAssetViewer(identifier);
        });
    }

    /**
     * Returns the asset's own JSON form in a success result. A lookup that throws or yields no
     * asset ends in the inner catch, giving a failure result with the exception text. The outer
     * catch turns any Error into a null return.
     */
    @JavascriptInterface
    public String getAssetByIdentifier(final String identifier){
        JSONObject jsonObject = new JSONObject();
        try {
            try {
                Asset asset = employee.getCompany().getAssetQuery().getAssetByIdentifier(identifier);
                jsonObject = asset.toJSONObject();

                return toSuccessResult(jsonObject.toString());
            } catch (Exception e) {
                return toResult("", false, e.toString());
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Plain boolean variant of setAssetStatusByIdentifier that only looks among non-deleted
     * assets. Any exception, whether from the lookup, a missing asset or the status update, is
     * swallowed, so the script learns only true or false with no reason.
     */
    @JavascriptInterface
    public boolean updateAssetStatus(final String identifier, int statusId) {
        boolean successful = false;
        try {
            Asset a = employee.getCompany().getAssetQuery().getNotDeletedAssetByIdentifier(identifier);

            // The status is not loaded. A fresh object carrying just the requested id and the
            // status DAO is handed to the asset.
            AssetCompanyStatus assetCompanyStatus = new AssetCompanyStatus();
            assetCompanyStatus.setDao(DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusDao());
            assetCompanyStatus.setId(statusId);

            a.setAssetCompanyStatusUpdate(employee, assetCompanyStatus);
            successful = true;
        } catch (Exception ignored) {
        }
        return successful;
    }

    /**
     * Makes the same status change as updateAssetStatus, but searches all assets, deleted ones
     * included, and returns a result string with the exception message on failure.
     */
    @JavascriptInterface
    public String setAssetStatusByIdentifier(final String identifier, int statusId) {
        try {
            try {
                Asset a = employee.getCompany().getAssetQuery().getAssetByIdentifier(identifier);

                AssetCompanyStatus assetCompanyStatus = new AssetCompanyStatus();
                assetCompanyStatus.setDao(DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusDao());
                assetCompanyStatus.setId(statusId);

                a.setAssetCompanyStatusUpdate(employee, assetCompanyStatus);
                return toBoolResult(true);
            } catch (Exception ex) {
                return toBoolResult(false,false, ex.getMessage());
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Stores a script-entered action value on the asset field linked to the given company field
     * id. The field is flagged dirty and stamped with the current epoch-second time before
     * update() writes it. An unknown asset or field ends in the failure result.
     */
    @JavascriptInterface
    public String setAssetFieldActionValueEnteredByAssetCompanyFieldId(final String identifier, int asset_company_field_id, final String actionValueEntered) {
        try {
            try {
                Asset a = employee.getCompany().getAssetQuery().getAssetByIdentifier(identifier);
                AssetField field = a.getAssetFieldByAssetCompanyFieldId(asset_company_field_id);

                field.setActionValueEntered(actionValueEntered);
                field.setIsDirty(true);
                field.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
                field.update();

                return toBoolResult(true);
            } catch (Exception ex) {
                return toBoolResult(false,false, ex.getMessage());
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Updates the name, location and status of one asset in a single call. A null name, a zero
     * coordinate or a status id of 0 or below each leave that part unchanged. For example, name
     * null, lat 51.5, lng -0.1 and status 0 replace only the location. Unlike most methods here,
     * only Exception is caught.
     */
    @JavascriptInterface
    public String setAssetDetails(final String identifier, final String name, double lat, double lng, int status_id) {
            try {
                Asset asset = employee.getCompany().getAssetQuery().getAssetByIdentifier(identifier);
                if (asset != null) {
                    if (null != name) {
                        asset.setName(name);
                    }

                    // Both coordinates must be non-zero. For example, lat 0 with lng 12.5 leaves
                    // the address untouched. Each call that passes this check creates a new
                    // Address row rather than editing the existing one, which a customer, a job or
                    // another asset may share; the street, city and postcode are carried over.
                    if (lat != 0 & lng != 0) {
                        Address previous = asset.getAddress();
                        Address address;
                        address = new Address();
                        if (previous != null) {
                            address.setAddressLine1(previous.getAddressLine1());
                            address.setAddressLine2(previous.getAddressLine2());
                            address.setAddressLine3(previous.getAddressLine3());
                            address.setCity(previous.getCity());
                            address.setPostalCode(previous.getPostalCode());
                        }
                        address.setLat(lat);
                        address.setLng(lng);
                        address.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
                        // The new row belongs to the employee's company and is saved with create()
                        // before the asset is pointed at it. If create() throws, the asset is
                        // neither repointed nor saved, and the script gets a failure result.
                        address.setCompany(employee.getCompany());
                        address.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
                        address.create();
                        asset.setAddress(address);
                    }
                    if (status_id > 0) {
                        AssetCompanyStatus companyStatus = new AssetCompanyStatus();
                        companyStatus.setDao(DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusDao());
                        companyStatus.setId(status_id);

                        asset.setAssetCompanyStatusUpdate(employee, companyStatus);
                    }

                    asset.setIsDirty(true);
                    // Any successful call clears the deleted flag, so this restores an asset that
                    // had been marked deleted, then records the employee as the last updater
                    // before update(employee) saves it.
                    asset.setIsDeleted(false);
                    asset.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
                    asset.setUpdatedBy(employee.getId());
                    asset.update(employee);
                    return toBoolResult(true);
                } else {
                    // A null lookup gives the not-found text from resources rather than an
                    // exception message.
                    return toResult("",false,context.getString(R.string.asset_not_found));
                }
            } catch (Exception error) {
                return toResult("",false,error.toString());
            }
    }

    /**
     * Returns one asset field, found by asset identifier and company field id, as JSON. A lookup
     * that throws or finds nothing gives a failure result.
     */
    @JavascriptInterface
    public String getAssetFieldByCompanyId(String identifier, int assetCompanyFieldId){
        try {
            try {
                return toSuccessResult(employee.getCompany().getAssetQuery().getAssetFieldByCompanyId(identifier,assetCompanyFieldId).toJSONObject().toString());
            } catch (Exception e) {
                return toResult("", false, e.toString());
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Works like getAssetFieldByCompanyId, but matches the company field by its name.
     */
    @JavascriptInterface
    public String getAssetFieldByName(String identifier,String AssetCompanyFieldName){
        try {
            try {
                return toSuccessResult(employee.getCompany().getAssetQuery().getAssetFieldByName(identifier,AssetCompanyFieldName).toJSONObject().toString());
            } catch (Exception e) {
                return toResult("", false, e.toString());
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Sets an asset's postal address and coordinates. An empty string for any text part keeps the
     * current value, so city "" with postCode "1234" changes only the postcode. A null text
     * argument throws in equals() and gives a failure result. Latitude and longitude are always
     * written, zeros included, after widening from float to double.
     */
    @JavascriptInterface
    public String setAssetAddressByIdentifier(final String identifier,
                                              String addressLine1,
                                              String addressLine2,
                                              String addressLine3,
                                              String city,
                                              String postCode,
                                              int countryId,
                                              float lat,
                                              float lng) {
        String result = null;
        try {
            try {
               Asset asset = employee.getCompany().getAssetQuery().getAssetByIdentifier(identifier);
               Address address = asset.getAddress();

               // An existing address row is edited in place and marked dirty. The asset keeps
               // pointing at the same row, so it is not saved in this branch.
               if (address != null) {
                   if (!addressLine1.equals("")) {
                       address.setAddressLine1(addressLine1);
                   }
                   if (!addressLine2.equals("")) {
                       address.setAddressLine2(addressLine2);
                   }
                   if (!addressLine3.equals("")) {
                       address.setAddressLine3(addressLine3);
                   }
                   if (!city.equals("")) {
                       address.setCity(city);
                   }
                   if (!postCode.equals("")) {
                       address.setPostalCode(postCode);
                   }
                   address.setLat((double) lat);
                   address.setLng((double) lng);
                   address.setDirty(true);
                   address.update();
               } else {
                   // With no address yet, a new row is created for the employee's company and only
                   // then linked to the asset, which is marked dirty and saved with update().
                   address = new Address();
                   if (!addressLine1.equals("")) {
                       address.setAddressLine1(addressLine1);
                   }
                   if (!addressLine2.equals("")) {
                       address.setAddressLine2(addressLine2);
                   }
                   if (!addressLine3.equals("")) {
                       address.setAddressLine3(addressLine3);
                   }
                   if (!city.equals("")) {
                       address.setCity(city);
                   }
                   if (!postCode.equals("")) {
                       address.setPostalCode(postCode);
                   }
                   address.setLat((double) lat);
                   address.setLng((double) lng);
                   address.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
                   address.setCompany(employee.getCompany());
                   address.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
                   address.create();

                   asset.setAddress(address);
                   asset.setIsDirty(true);
                   asset.update();
               }
               return toBoolResult(true);
            } catch (Exception e) {
                return toBoolResult(false,false, e.getMessage());
            }
        } catch (Throwable t) {
            // result is still null here, so an Error also returns null.
            return result;
        }
    }

    /**
     * Lists every company asset field as JSON under the key asset_company_fields. An empty list
     * gives {"asset_company_fields":[]}.
     */
    @JavascriptInterface
    public String getCompanyAssetFields(){
        JSONObject jsonObject = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            try {
                List<AssetCompanyField> assetCompanyFields = employee.getCompany().getAssetQuery().getAssetCompanyFields();
                for (AssetCompanyField assetCompanyField : assetCompanyFields) {
                    arr.put(assetCompanyField.toJSONObject());
                }
                jsonObject.put("asset_company_fields", arr);
                return toSuccessResult(jsonObject.toString());
            } catch (Exception e) {
                return toResult("", false, e.toString());
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same shape as getCompanyAssetFields, with the statuses under asset_company_statuses.
     */
    @JavascriptInterface
    public String getCompanyAssetStatuses(){
        JSONObject jsonObject = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            try {
                List<AssetCompanyStatus> assetCompanyStatuses = employee.getCompany().getAssetQuery().getAssetCompanyStatuses();
                for (AssetCompanyStatus assetCompanyStatus : assetCompanyStatuses) {
                    arr.put(assetCompanyStatus.toJSONObject());
                }
                jsonObject.put("asset_company_statuses", arr);
                return toSuccessResult(jsonObject.toString());
            } catch (Exception e) {
                return toResult("", false, e.toString());
            }
        } catch (Throwable t) {
            return null;
        }
    }

    @JavascriptInterface
    public String getAssetContract(final String identifier) {
        StatementBuilder<Asset, Integer> statementBuilder = databaseHelper.getAssetDao().queryBuilder();

        try {
            List<Asset> query = statementBuilder.where().eq("identifier", identifier).query();
            if (!query.isEmpty()) {
                Asset asset = query.get(0);
                Contract contract = databaseHelper.getContractDao().queryForId(asset.getContract().getId());

                if (contract != null) {
                    return toSuccessResult(gson.toJson(contract));
                } else {
                    return toBoolResult(false, false, context.getString(R.string.scripting_not_found, "Contract"));
                }
            } else {
                return toBoolResult(false, false, context.getString(R.string.scripting_not_found, "Asset"));
            }
        } catch (Exception exception) {
            return toBoolResult(false, false, exception.getMessage());
        }
    }
    /**
     * Uses the same lookup pattern as getAssetContract, but for the asset's subcontractor.
     */
    @JavascriptInterface
    public String getAssetSubcontractor(final String identifier) {
        StatementBuilder<Asset, Integer> statementBuilder = databaseHelper.getAssetDao().queryBuilder();

        try {
            List<Asset> query = statementBuilder.where().eq("identifier", identifier).query();
            if (!query.isEmpty()) {
                Asset asset = query.get(0);
                Subcontractor subcontractor = databaseHelper.getSubcontractorDao().queryForId(asset.getSubcontractor().getId());

                if (subcontractor != null) {
                    return toSuccessResult(gson.toJson(subcontractor));
                } else {
                    return toBoolResult(false, false, context.getString(R.string.scripting_not_found, "Subcontractor"));
                }
            } else {
                return toBoolResult(false, false, context.getString(R.string.scripting_not_found, "Asset"));
            }
        } catch (Exception exception) {
            return toBoolResult(false, false, exception.getMessage());
        }
    }

    /**
     * Returns the categories as a bare JSON array inside the success result. The field and status
     * lists, by contrast, are wrapped in an object.
     */
    @JavascriptInterface
    public String getAssetCategories() {
        JSONArray array = new JSONArray();
        try {
            for (AssetCategory assetCategory : employee.getCompany().getAssetQuery().getAssetCategories()) {
                array.put(assetCategory.toJSONObject());
            }
            return toSuccessResult(array.toString());
        } catch (Exception exception) {
            return toResult("", false, exception.toString());
        }
    }

    /**
     * Returns the customers from the asset query as a bare JSON array.
     */
    @JavascriptInterface
    public String getAssetCustomers() {
        JSONArray array = new JSONArray();
        try {
            for (Customer customer : employee.getCompany().getAssetQuery().getAssetCustomers()) {
                array.put(customer.toJSONObject());
            }
            return toSuccessResult(array.toString());
        } catch (Exception exception) {
            return toResult("", false, exception.toString());
        }
    }

    /**
     * Returns all templates from the asset query. getAssetTemplatesBySubcategoryId narrows the
     * same list to one sub-category.
     */
    @JavascriptInterface
    public String getAssetTemplates() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (AssetTemplate assetTemplate : employee.getCompany().getAssetQuery().getAssetTemplates()) {
                jsonArray.put(assetTemplate.toJSONObject());
            }
            return toSuccessResult(jsonArray.toString());
        } catch (Exception exception) {
            return toResult("", false, exception.toString());
        }
    }

    /**
     * Calls the overload of getAssetTemplates that takes a sub-category id.
     */
    @JavascriptInterface
    public String getAssetTemplatesBySubcategoryId(int subCategoryId) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (AssetTemplate assetTemplate : employee.getCompany().getAssetQuery().getAssetTemplates(subCategoryId)) {
                jsonArray.put(assetTemplate.toJSONObject());
            }
            return toSuccessResult(jsonArray.toString());
        } catch (Exception exception) {
            return toResult("", false, exception.toString());
        }
    }

    /**
     * Returns the sub-categories of one category as a bare JSON array.
     */
    @JavascriptInterface
    public String getSubcategoriesByCategoryId(int categoryId) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (AssetSubCategory assetSubCategory : employee.getCompany().getAssetQuery().getAssetSubCategories(categoryId)) {
                jsonArray.put(assetSubCategory.toJSONObject());
            }
            return toSuccessResult(jsonArray.toString());
        } catch (Exception exception) {
            return toResult("", false, exception.toString());
        }
    }

    /**
     * Passes every filter straight to the company asset query and returns each match's JSON in one
     * array. The sort field is checked case-insensitively and then lowercased, so "Name" becomes
     * "name", while null or "date" falls back to "identifier".
     */
    @JavascriptInterface
    public String searchAssets(
            String searchQuery,
            int assetCategoryId,
            int assetSubCategoryId,
            int assetCustomerId,
            int assetContractId,
            int assetSubcontractorId,
            boolean displayDeletedAssets,
            int assetTemplateId,
            int assetCompanyFieldId,
            long timeStamp,
            String sortField,
            boolean sortAscending) {

        // Only "identifier" and "name" are accepted as sort fields.
        if (sortField != null && ("identifier".equals(sortField.toLowerCase(Locale.ENGLISH))
                || "name".equals(sortField.toLowerCase(Locale.ENGLISH)))) {

        } else {
            sortField = "identifier";
        }

        JSONArray jsonArray = new JSONArray();
        try {
            List<Asset> assets = employee.getCompany().getAssetQuery().searchAssets(
                    searchQuery,
                    assetCategoryId,
                    assetSubCategoryId,
                    assetCustomerId,
                    assetContractId,
                    assetSubcontractorId,
                    displayDeletedAssets,
                    assetTemplateId,
                    assetCompanyFieldId,
                    timeStamp,
                    sortField.toLowerCase(Locale.ENGLISH),
                    sortAscending);
            for (Asset asset : assets) {
                jsonArray.put(asset.toJSONObject());
            }
            return toSuccessResult(jsonArray.toString());
        } catch (Exception exception) {
            return toResult("", false, exception.toString());
        }
    }
}
