/*
 * Builds and runs ORMLite queries through the default database helper for assets and the lookup
 * tables around them: categories, sub categories, templates, company statuses, company fields and
 * customers. Many lookups are scoped to the Company held in mCompany by BaseQuery, which stays
 * null when the no-argument constructor is used. The filtered asset list is assembled in
 * getAssetPreparedQuery. The getAssetsPreparedQuery overloads, the two filtered count methods and
 * searchAssets all reach it, each with its own defaults. Failures are mostly caught and turned
 * into an empty list, null or zero rather than thrown.
 */
package com.garreno.teltalio.models.query;

import android.annotation.SuppressLint;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.AssetCompanyField;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.AssetSubCategoryTemplate;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetQuery extends BaseQuery {

    public AssetQuery() {
        super();
    }

    public AssetQuery(Company company) {
        super(company);
    }

    /**
     * Uses the helper captured by BaseQuery rather than fetching the default helper again, as the
     * other methods do.
     */
    private QueryBuilder<Asset, Integer> getAssetQb() {
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = getHelper().getAssetRuntimeDao();
        return assetRuntimeExceptionDao.queryBuilder();
    }

    /**
     * Get asset categories based assuming asset category is company based.
     *
     * @return List<AssetCategory>
     */

    public List<AssetCategory> getAssetCategories() {
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        // Starts as an empty list, so a query that throws still returns an empty list rather than
        // null.
        List<AssetCategory> results = new ArrayList<AssetCategory>();
        try {
            RuntimeExceptionDao<AssetCategory, Integer> dao = databaseHelper.getAssetCategoryDao();
            QueryBuilder<AssetCategory, Integer> queryBuilder = dao.queryBuilder();
            // Only categories whose company_id matches mCompany are kept. Soft-deleted rows are
            // not excluded here, unlike the template and status lookups.
            queryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany));

            PreparedQuery<AssetCategory> preparedQuery = queryBuilder.prepare();
            results = dao.query(preparedQuery);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return results;
    }

    /**
     * Get the company's asset sub categories of the given asset category.
     *
     * @return List<AssetSubCategory>
     */
    public List<AssetSubCategory> getAssetSubCategories(int assetCategoryId) {
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        List<AssetSubCategory> results = new ArrayList<AssetSubCategory>();
        try {
            RuntimeExceptionDao<AssetSubCategory, Integer> dao = databaseHelper.getAssetSubCategoryRuntimeDao();
            QueryBuilder<AssetSubCategory, Integer> queryBuilder = dao.queryBuilder();
            // Both the company and the category must match, so an unknown category id yields an
            // empty list.
            queryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("asset_category_id", SelectArgUtils.intSelectArg(assetCategoryId));

            PreparedQuery<AssetSubCategory> preparedQuery = queryBuilder.prepare();
            results = dao.query(preparedQuery);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return results;
    }

    public List<AssetTemplate> getAssetTemplates(int assetSubCategoryId) {
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        List<AssetTemplate> results = new ArrayList<AssetTemplate>();
        try {
            // Goes through the sub-category-to-template link rows, so no company or is_deleted
            // filter applies. Templates come out in link-row order, and a template linked twice
            // appears twice.
            RuntimeExceptionDao<AssetSubCategoryTemplate, Integer> dao = databaseHelper.getAssetSubCategoryTemplateDao();
            QueryBuilder<AssetSubCategoryTemplate, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where()
                    .eq("asset_sub_category_id", SelectArgUtils.intSelectArg(assetSubCategoryId));
            PreparedQuery<AssetSubCategoryTemplate> preparedQuery = queryBuilder.prepare();
            List<AssetSubCategoryTemplate> subCategoryTemplates = dao.query(preparedQuery);
            if (subCategoryTemplates != null) {
                for (AssetSubCategoryTemplate assetSubCategoryTemplate : subCategoryTemplates) {
                    // Link rows with no template reference are skipped rather than added as null
                    // entries.
                    if (assetSubCategoryTemplate != null &&
                            assetSubCategoryTemplate.getAssetTemplate() != null) {
                        results.add(assetSubCategoryTemplate.getAssetTemplate());
                    }
                }
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return results;
    }

    public List<AssetTemplate> getAssetTemplates() {
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        List<AssetTemplate> results = new ArrayList<AssetTemplate>();
        try {
            RuntimeExceptionDao<AssetTemplate, Integer> dao = databaseHelper.getAssetTemplateDao();
            QueryBuilder<AssetTemplate, Integer> queryBuilder = dao.queryBuilder();
            // Soft-deleted templates are excluded by requiring is_deleted to be false.
            queryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

            PreparedQuery<AssetTemplate> preparedQuery = queryBuilder.prepare();
            results = dao.query(preparedQuery);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return results;
    }


    public AssetTemplate getTemplateByName(String name) {
        RuntimeExceptionDao<AssetTemplate, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetTemplateDao();
        QueryBuilder<AssetTemplate, Integer> queryBuilder = dao.queryBuilder();

        AssetTemplate assetTemplate = null;

        try {
            // Matches on name alone across every company, unlike getAssetTemplates(). The first
            // matching row wins when names repeat, and a query failure is swallowed, so the result
            // is null just as for no match.
            queryBuilder.where()
                    .eq("name", SelectArgUtils.stringSelectArg(name));

            assetTemplate = queryBuilder.queryForFirst();

        } catch (SQLException exception) {
        }

        return assetTemplate;
    }

    public AssetCompanyStatus getStatusByName(String name) {
        RuntimeExceptionDao<AssetCompanyStatus, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusRuntimeDao();
        QueryBuilder<AssetCompanyStatus, Integer> queryBuilder = dao.queryBuilder();

        AssetCompanyStatus assetCompanyStatus = null;

        try {
            // Same pattern as getTemplateByName: matched on name only, with no company or
            // is_deleted condition, giving the first row or null.
            queryBuilder.where()
                    .eq("name", SelectArgUtils.stringSelectArg(name));

            assetCompanyStatus = queryBuilder.queryForFirst();

        } catch (SQLException exception) {
        }

        return assetCompanyStatus;
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> getAssetTemplatesHashMap() {
        HashMap<Integer, String> results = new HashMap<Integer, String>();
        // Maps template id to name for the company's non-deleted templates. The map is empty when
        // the underlying query failed.
        List<AssetTemplate> assetTemplates = getAssetTemplates();
        for (AssetTemplate assetTemplate : assetTemplates) {
            results.put(assetTemplate.getId(), assetTemplate.getName());
        }

        return results;
    }

    public List<AssetCompanyStatus> getAssetCompanyStatuses() {
        List<AssetCompanyStatus> results = new ArrayList<AssetCompanyStatus>();

        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<AssetCompanyStatus, Integer> assetCompanyStatusRuntimeExceptionDao =
                databaseHelper.getAssetCompanyStatusRuntimeDao();

        QueryBuilder<AssetCompanyStatus, Integer> assetCompanyStatusQueryBuilder =
                assetCompanyStatusRuntimeExceptionDao.queryBuilder();

        try {
            // Returns the company's non-deleted statuses; the lookup by id below adds the same two
            // conditions.
            assetCompanyStatusQueryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

            results = assetCompanyStatusRuntimeExceptionDao.query(assetCompanyStatusQueryBuilder.prepare());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        return results;
    }

    public AssetCompanyStatus getAssetCompanyStatusById(int assetCompanyStatusId) {
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<AssetCompanyStatus, Integer> assetCompanyStatusRuntimeExceptionDao =
                databaseHelper.getAssetCompanyStatusRuntimeDao();

        QueryBuilder<AssetCompanyStatus, Integer> assetCompanyStatusQueryBuilder =
                assetCompanyStatusRuntimeExceptionDao.queryBuilder();

        try {
            // A status id that belongs to another company or is soft-deleted yields null, the same
            // as an id that does not exist.
            assetCompanyStatusQueryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_deleted", SelectArgUtils.booleanSelectArg(false))
                    .and()
                    .eq("_id", SelectArgUtils.intSelectArg(assetCompanyStatusId));

            return assetCompanyStatusRuntimeExceptionDao.queryForFirst(assetCompanyStatusQueryBuilder.prepare());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public HashMap<Integer, AssetCompanyStatus> getAssetCompanyStatusesHashMap() {
        HashMap<Integer, AssetCompanyStatus> results = new HashMap<Integer, AssetCompanyStatus>();
        // Keyed by status id and built from getAssetCompanyStatuses(), so deleted statuses are
        // absent from the map.
        List<AssetCompanyStatus> assetCompanyStatuses = getAssetCompanyStatuses();
        for (AssetCompanyStatus assetCompanyStatuse : assetCompanyStatuses) {
            results.put(assetCompanyStatuse.getId(), assetCompanyStatuse);
        }

        return results;
    }

    public List<Customer> getAssetCustomers() {
        List<Customer> results = new ArrayList<Customer>();

        DatabaseHelper helper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<Customer, Integer> customerRuntimeExceptionDao = helper.getCustomerRuntimeDao();

        QueryBuilder<Customer, Integer> customerQueryBuilder = customerRuntimeExceptionDao.queryBuilder();
        QueryBuilder<Asset, Integer> assetQb = DatabaseHelpers.getDefaultHelper().getAssetDao().queryBuilder();

        try {
            // Customers are limited to mCompany, grouped by _id and sorted by name ascending; the
            // list is empty on a SQLException.
            customerQueryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany));
            assetQb.join(customerQueryBuilder);
            customerQueryBuilder.groupBy("_id");
            customerQueryBuilder.orderBy("name", true);
            results = customerRuntimeExceptionDao.query(customerQueryBuilder.prepare());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        return results;
    }

    public AssetField getAssetFieldByName(String assetIdentifier,
                                          String assetCompanyFieldName) {
        // Resolves the asset with the LIKE-based getAssetByIdentifier, so % and _ in the
        // identifier act as wildcards and SQLite ignores ASCII case.
        Asset asset = getAssetByIdentifier(assetIdentifier);

        QueryBuilder<AssetField, Integer> assetFieldQueryBuilder = DatabaseHelpers.getDefaultHelper()
                .getAssetFieldDao()
                .queryBuilder();

        QueryBuilder<AssetCompanyField, Integer> assetCompanyFieldQueryBuilder = DatabaseHelpers.getDefaultHelper()
                .getAssetCompanyFieldDao()
                .queryBuilder();

        AssetField assetField = null;
        try {
            // The field definition must be non-deleted and carry the given name; these conditions
            // reach the value query through the join below.
            assetCompanyFieldQueryBuilder.where().eq("is_deleted", false)
                    .and().eq("name", assetCompanyFieldName);

            assetFieldQueryBuilder.where()
                    .eq("asset_id", SelectArgUtils.objectSelectArg(asset.getId()));
            // Inner join from field values to their definition, so a value whose definition is
            // deleted or differently named is not returned. Only the first match is kept.
            assetFieldQueryBuilder.join(assetCompanyFieldQueryBuilder);
            assetField = assetFieldQueryBuilder.queryForFirst();

        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return assetField;
    }

    public AssetField getAssetFieldByCompanyId(String assetIdentifier,
                                               int assetCompanyFieldId) {
        Asset asset = getAssetByIdentifier(assetIdentifier);

        QueryBuilder<AssetField, Integer> assetFieldQueryBuilder = DatabaseHelpers.getDefaultHelper()
                .getAssetFieldDao()
                .queryBuilder();

        QueryBuilder<AssetCompanyField, Integer> assetCompanyFieldQueryBuilder = DatabaseHelpers.getDefaultHelper()
                .getAssetCompanyFieldDao()
                .queryBuilder();

        AssetField assetField = null;
        try {
            assetCompanyFieldQueryBuilder.where().eq("is_deleted", false);

            // Here the definition is chosen by asset_company_field_id on the value row, and the
            // join only drops values whose definition is soft-deleted.
            assetFieldQueryBuilder.where()
                    .eq("asset_id", SelectArgUtils.objectSelectArg(asset.getId()))
                    .and()
                    .eq("asset_company_field_id", SelectArgUtils.intSelectArg(assetCompanyFieldId));
            assetFieldQueryBuilder.join(assetCompanyFieldQueryBuilder);
            assetField = assetFieldQueryBuilder.queryForFirst();

        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return assetField;
    }

    public List<AssetCompanyField> getAssetCompanyFields() {
        List<AssetCompanyField> results = new ArrayList<AssetCompanyField>();
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<AssetCompanyField, Integer> assetCompanyFieldRuntimeExceptionDao = databaseHelper.getAssetCompanyFieldDao();
        QueryBuilder<AssetCompanyField, Integer> assetCompanyFieldQueryBuilder =
                assetCompanyFieldRuntimeExceptionDao.queryBuilder();

        try {
            assetCompanyFieldQueryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
            // Sorted by order_number, then by group id, both ascending, with name descending as
            // the last tie-breaker.
            assetCompanyFieldQueryBuilder.orderBy("order_number", true);
            assetCompanyFieldQueryBuilder.orderBy("asset_company_group_id", true);
            assetCompanyFieldQueryBuilder.orderBy("name", false);
            results = assetCompanyFieldRuntimeExceptionDao.query(assetCompanyFieldQueryBuilder.prepare());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return results;
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, AssetCompanyField> getAssetCompanyFieldsHahpMap() {
        HashMap<Integer, AssetCompanyField> assetCompanyFieldHashMap = new HashMap<Integer, AssetCompanyField>();
        // Keyed by field id from getAssetCompanyFields(); a HashMap does not keep that list's
        // ordering.
        List<AssetCompanyField> assetCompanyFields = getAssetCompanyFields();
        for (AssetCompanyField assetCompanyField : assetCompanyFields) {
            assetCompanyFieldHashMap.put(assetCompanyField.getId(), assetCompanyField);
        }
        return assetCompanyFieldHashMap;
    }

    public Asset getAssetByIdentifierOrName(String identifier) {
        Asset asset = null;
        QueryBuilder<Asset, Integer> assetQd = DatabaseHelpers.getDefaultHelper().getAssetDao().queryBuilder();
        try {
            // Identifier and name are both matched with LIKE against the same raw text with no %
            // added. The match is therefore on the whole value unless the caller supplies
            // wildcards.
            assetQd.where()
                    .like("identifier", SelectArgUtils.stringSelectArg(identifier))
                    .or()
                    .like("name", SelectArgUtils.stringSelectArg(identifier))
                    .and()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany));

            // Only the first row is taken. A SQLException or IllegalArgumentException is swallowed
            // and leaves the result null.
            asset = assetQd.queryForFirst();
        } catch (SQLException exception) {

        } catch (IllegalArgumentException exception) {

        }
        return asset;
    }

    public Asset getAssetByIdentifier(String identifier) {
        Asset asset = null;
        QueryBuilder<Asset, Integer> assetQd = DatabaseHelpers.getDefaultHelper().getAssetDao().queryBuilder();
        try {
            // Company first, then the identifier via LIKE; the first row is returned whether or
            // not it is deleted.
            assetQd.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .like("identifier", SelectArgUtils.stringSelectArg(identifier));

            asset = assetQd.queryForFirst();
        } catch (SQLException exception) {

        } catch (IllegalArgumentException exception) {

        }
        return asset;
    }

    public Asset getNotDeletedAssetByIdentifierOrName(String identifier) {
        Asset asset = getAssetByIdentifierOrName(identifier);

        // The deleted check runs on the single row the lookup returned, so a deleted first match
        // gives null.
        if (asset != null && asset.isDeleted()) {
            return null;
        }

        return asset;
    }

    public Asset getNotDeletedAssetByIdentifier(String identifier) {
        Asset asset = getAssetByIdentifier(identifier);

        if (asset != null && asset.isDeleted()) {
            return null;
        }

        return asset;
    }

    /**
     * Lists the company's non-deleted assets, ordered by name when orderBy is "name" and by
     * identifier otherwise.
     */
    public PreparedQuery<Asset> getAssetsPreparedQuery(String orderBy) {
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = databaseHelper.getAssetRuntimeDao();
        QueryBuilder<Asset, Integer> assetQb = assetRuntimeExceptionDao.queryBuilder();
        try {
            assetQb.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

            if (orderBy.equals("name")) {
                assetQb.orderBy("name", true);
            } else {
                assetQb.orderBy("identifier", true);
            }
            // Identifier is appended as the final sort key, so equal names fall back to identifier
            // order.
            assetQb.orderBy("identifier", true);
            return assetQb.prepare();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        // Null is returned when preparing the query fails.
        return null;
    }


    public PreparedQuery<Asset> getAssetsPreparedQuery(String keyString, int categoryId,
                                                       int subCategoryId, int templateId,
                                                       int companyStatusId, int customerId,
                                                       boolean isPartStatusQuery, String orderBy,
                                                       boolean ascending) {
        // Delegates with markers off, no count, no bounds and ignoreNullAddress false, so assets
        // without an address are kept.
        return getAssetsPreparedQuery(keyString, categoryId, subCategoryId, templateId,
                companyStatusId, customerId,
                isPartStatusQuery, orderBy,
                ascending,
                false, false, false, null);

    }


    // Get asset prepared query
    public PreparedQuery<Asset> getAssetsPreparedQuery(String keyString, int categoryId,
                                                       int subCategoryId, int templateId,
                                                       int companyStatusId, int customerId,
                                                       boolean isPartStatusQuery, String orderBy,
                                                       boolean ascending, boolean isMarkersQuery,
                                                       boolean onlyTheCount) {
        // Unlike the nine-argument form, this one passes ignoreNullAddress true, so assets with a
        // null address_id are dropped.
        return getAssetsPreparedQuery(keyString, categoryId,
                subCategoryId, templateId,
                companyStatusId, customerId,
                isPartStatusQuery, orderBy, ascending,
                isMarkersQuery, onlyTheCount, true, null);
    }


    // Markers queries are limited to 1000 results
    public PreparedQuery<Asset> getAssetsPreparedQuery(String keyString, int categoryId,
                                                       int subCategoryId, int templateId,
                                                       int companyStatusId, int customerId,
                                                       boolean isPartStatusQuery, String orderBy,
                                                       boolean ascending, boolean isMarkersQuery,
                                                       boolean onlyTheCount, boolean ignoreNullAddress,
                                                       LatLngBounds mapBounds) {
        // Both branches pass -99 for contract and subcontractor and -1 for offset. None of these
        // is above zero, so those filters and the offset are skipped. The -1 limit in the other
        // branch likewise means no limit.
        if (isMarkersQuery) {
            return getAssetPreparedQuery(keyString, categoryId,
                    subCategoryId, templateId,
                    companyStatusId, customerId,
                    isPartStatusQuery, orderBy, ascending,
                    1000, -1, onlyTheCount, ignoreNullAddress, mapBounds, -99, -99);
        } else {
            return getAssetPreparedQuery(keyString, categoryId,
                    subCategoryId, templateId,
                    companyStatusId, customerId,
                    isPartStatusQuery, orderBy, ascending,
                    -1, -1, onlyTheCount, ignoreNullAddress, mapBounds, -99, -99);
        }
    }


    // Get asset prepared query
    public PreparedQuery<Asset> getAssetsPreparedQuery(String keyString, int templateId,
                                                       int companyStatusId, int customerId,
                                                       String orderBy) {

        // Passing -99 for category and sub category skips the category branch in
        // getAssetPreparedQuery. Results are ascending, not a count, with no part filter, bounds
        // or address requirement.
        return getAssetsPreparedQuery(keyString, -99,
                -99, templateId,
                companyStatusId, customerId, false,
                orderBy, true, false, false, false, null);

    }


    /**
     * Each optional filter is pushed as one clause on a single Where and counted in
     * numOfTableWhereStatement. The company and is_deleted pair is added last as one more clause,
     * and and(count + 1) joins them all. A categoryId of -99 means no category filter. For
     * template, status, customer, contract and subcontractor, any value at or below zero means no
     * filter.
     */
    public PreparedQuery<Asset> getAssetPreparedQuery(String keyString, int categoryId,
                                                      int subCateogryId, int templateId,
                                                      int companyStatusId, int customerId,
                                                      boolean isPartStatusQuery, String orderBy,
                                                      boolean ascending, long limit,
                                                      long offset, boolean countOfQuery,
                                                      boolean ignoreNullAddresses,
                                                      LatLngBounds latLngBounds,
                                                      int contractId, int subcontractorId) {


        QueryBuilder<Asset, Integer> assetQb = DatabaseHelpers.getDefaultHelper().getAssetDao().queryBuilder();

        // Columns other than name are ordered directly. Name uses a raw ORDER BY that swaps empty
        // names for a fixed substitute value and then compares case-insensitively.
        if (!orderBy.equals("name")) {
            assetQb.orderBy(orderBy, ascending);
        } else {
            try {
                assetQb.orderByRaw("CASE WHEN " + orderBy + " = '' THEN '00000000000' ELSE " + orderBy +
                        " END COLLATE NOCASE" + (ascending ? "" : " DESC"));
            } catch (Exception exception) {
                exception.printStackTrace();
                // If adding the raw ordering throws, plain ordering on the same column is used
                // instead.
                assetQb.orderBy(orderBy, ascending);
            }
        }


        // Given map bounds, addresses are limited to the box strictly inside the southwest and
        // northeast corners, so a point exactly on an edge is left out. The address builder is
        // then left-joined onto the asset query.
        if (latLngBounds != null) {
            LatLng southwest = latLngBounds.southwest;
            double lowLat = southwest.latitude;
            double lowLng = southwest.longitude;

            LatLng northeast = latLngBounds.northeast;
            double highLat = northeast.latitude;
            double highLng = northeast.longitude;

            QueryBuilder<Address, Integer> addressQb =
                    DatabaseHelpers.getDefaultHelper().getAddressDao().queryBuilder();
            try {
                addressQb.where()
                        .gt("lat", lowLat).and()
                        .lt("lat", highLat).and()
                        .gt("lng", lowLng).and()
                        .lt("lng", highLng);

                assetQb.leftJoin(addressQb);
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
        // With countOfQuery set, the prepared statement selects COUNT(*), so it must be run
        // through countOf rather than query. ORMLite 6's setCountOf(boolean) counts whatever it is
        // given, so it is called only for a count.
        if (countOfQuery) assetQb.setCountOf(true);

        SelectArg searchSelectArg = new SelectArg();
        // The key is wrapped in % on both sides for a substring match; for example "pu" becomes
        // "%pu%", which matches "Pump-01".
        searchSelectArg.setValue("%" + keyString + "%");
        SelectArg nameSelectArg = new SelectArg();
        nameSelectArg.setValue("%" + keyString + "%");
        try {
            Where<Asset, Integer> assetSearchWhere = assetQb.where();
            // Counts the filter clauses pushed so far. Each increment must match exactly one
            // clause on the Where, or the final and(n) would join the wrong set.
            int numOfTableWhereStatement = 0;
            if (ignoreNullAddresses) {
                assetSearchWhere.isNotNull("address_id");
                numOfTableWhereStatement++;
            }
            if (keyString != null && !keyString.equals("")) {
                // or() folds the two LIKEs into a single clause, so the text search counts once.
                assetSearchWhere.like("identifier", searchSelectArg).or().like("name", nameSelectArg);
                numOfTableWhereStatement++;
            }

            // A positive templateId takes precedence, and the category and sub category are then
            // ignored.
            if (templateId > 0) {
                assetSearchWhere.eq("asset_template_id", templateId);
                numOfTableWhereStatement++;
            } else if (categoryId != -99) {
                QueryBuilder<AssetSubCategoryTemplate, Integer> assetSubCategoryTemplateQb =
                        DatabaseHelpers.getDefaultHelper().getAssetSubCategoryTemplateDao().queryBuilder();
                // With a sub category, its linked templates are fetched. With only a category, the
                // link rows are left-joined to that category's sub categories; category 3, for
                // example, gives the templates of every sub category under 3.
                if (subCateogryId != -99) {
                    assetSubCategoryTemplateQb.where().eq("asset_sub_category_id", subCateogryId);
                    // The helper runs the link query now, turns the templates into one OR clause
                    // of template ids and returns the count plus one.
                    numOfTableWhereStatement = getAssetTemplateWhereStatement(numOfTableWhereStatement,
                            assetSearchWhere, assetSubCategoryTemplateQb);
                } else {

                    QueryBuilder<AssetSubCategory, Integer> assetSubCategoryQb =
                            DatabaseHelpers.getDefaultHelper().getAssetSubCategoryDao().queryBuilder();

                    assetSubCategoryQb.where().eq("asset_category_id", categoryId);

                    assetSubCategoryTemplateQb.leftJoin(assetSubCategoryQb);

                    numOfTableWhereStatement = getAssetTemplateWhereStatement(numOfTableWhereStatement,
                            assetSearchWhere, assetSubCategoryTemplateQb);
                }
            }

            if (companyStatusId > 0) {
                assetSearchWhere.eq("asset_company_status_id", SelectArgUtils.intSelectArg(companyStatusId));
                numOfTableWhereStatement++;
            }

            if (customerId > 0) {
                assetSearchWhere.eq("customer_id", SelectArgUtils.intSelectArg(customerId));
                numOfTableWhereStatement++;
            }

            if (contractId > 0) {
                assetSearchWhere.eq("contract_id", SelectArgUtils.intSelectArg(contractId));
                numOfTableWhereStatement++;
            }

            if (subcontractorId > 0) {
                assetSearchWhere.eq("subcontractor_id", SelectArgUtils.intSelectArg(subcontractorId));
                numOfTableWhereStatement++;
            }

            // Restricts results to assets whose template has is_part true, again as a single OR
            // clause of template ids.
            if (isPartStatusQuery) {
                QueryBuilder<AssetTemplate, Integer> assetTemplateQb =
                        DatabaseHelpers.getDefaultHelper().getAssetTemplateDao().queryBuilder();
                assetTemplateQb.where().eq("is_part", SelectArgUtils.booleanSelectArg(true));
                numOfTableWhereStatement = getAssetTemplateWhereIsPartStatement(numOfTableWhereStatement,
                        assetSearchWhere, assetTemplateQb);
            }
            // Company and is_deleted are joined with and() into one clause, the last one on the
            // stack.
            assetSearchWhere.
                    eq("company_id", SelectArgUtils.objectSelectArg(mCompany)).
                    and().
                    eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

            // Worked example: key "pu" with customer 5 pushes two counted clauses, so and(3)
            // combines the search, the customer and the company pair. With no filters, the pair
            // alone forms the whole WHERE.
            if (numOfTableWhereStatement > 0) {
                assetSearchWhere.and(numOfTableWhereStatement + 1);
            }

            // Offset and limit are applied only when positive, so -1 means none.
            if (offset > 0) {
                assetQb.offset(offset);
            }

            if (limit > 0) {
                assetQb.limit(limit);
            }
            return assetQb.prepare();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }


    /**
     * Runs the link-row query immediately and adds one eq per non-null template, then folds them
     * with or(size). An empty result adds a single eq on -99 instead, so exactly one clause is
     * added and the counter rises by one. A null list adds nothing and leaves the count unchanged.
     */
    private int getAssetTemplateWhereStatement(int assetTemplateStatements, Where<Asset, Integer> assetSearchWhere,
                                               QueryBuilder<AssetSubCategoryTemplate, Integer> assetSubCategoryTemplateQb)
            throws SQLException {
        List<AssetSubCategoryTemplate> assetSubCategoryTemplates = assetSubCategoryTemplateQb.query();
        if (assetSubCategoryTemplates != null) {
            for (int i = 0; i < assetSubCategoryTemplates.size(); i++) {
                if (assetSubCategoryTemplates.get(i) != null) {
                    AssetTemplate assetTemplate = assetSubCategoryTemplates.get(i).getAssetTemplate();
                    if (assetTemplate != null) {
                        assetSearchWhere.eq("asset_template_id", assetTemplate.getId());
                    }
                }
            }
            if (assetSubCategoryTemplates.size() > 0) {
                assetSearchWhere.or(assetSubCategoryTemplates.size());
            } else {
                // Actually want to pass nothing so no results are shown
                assetSearchWhere.eq("asset_template_id", -99);
            }
            assetTemplateStatements++;
        }
        return assetTemplateStatements;
    }


    private int getAssetTemplateWhereIsPartStatement(int assetTemplateStatements, Where<Asset, Integer> assetSearchWhere,
                                                     QueryBuilder<AssetTemplate, Integer> assetTemplateQb)
            throws SQLException {

        // Same shape as getAssetTemplateWhereStatement, but over templates marked is_part, with
        // each id bound through its own SelectArg.
        List<AssetTemplate> assetTemplates = assetTemplateQb.query();
        if (assetTemplates != null) {
            for (int i = 0; i < assetTemplates.size(); i++) {
                if (assetTemplates.get(i) != null) {
                    int assetTemplateId = assetTemplates.get(i).getId();
                    assetSearchWhere.eq("asset_template_id", new SelectArg(assetTemplateId));
                }
            }

            if (assetTemplates.size() > 0) {
                assetSearchWhere.or(assetTemplates.size());
            } else {
                // Actually want to pass nothing so no results are shown
                assetSearchWhere.eq("asset_template_id", -99);
            }

            assetTemplateStatements++;
        }

        return assetTemplateStatements;
    }


    public long getAssetCount(String keyString, int categoryId,
                              int subCategoryId, int templateId,
                              int companyStatusId, int customerId,
                              boolean isPartStatusQuery) {
        DatabaseHelper databaseHelper = getHelper();
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = databaseHelper.getAssetRuntimeDao();

        // Counts with the same filters as the list query. onlyTheCount makes the builder select a
        // count, and markers off means no 1000 limit. Assets without an address are included.
        return assetRuntimeExceptionDao.countOf(
                getAssetsPreparedQuery(keyString, categoryId, subCategoryId, templateId,
                        companyStatusId, customerId,
                        isPartStatusQuery, "identifier",
                        false, false, true, false, null));
    }

    public long getAssetMarkerCount(String keyString, int categoryId,
                                    int subCategoryId, int templateId,
                                    int companyStatusId, int customerId,
                                    boolean isPartStatusQuery) {
        DatabaseHelper databaseHelper = getHelper();
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = databaseHelper.getAssetRuntimeDao();

        // Reaches the eleven-argument overload, which sets ignoreNullAddress true. Unlike
        // getAssetCount, this counts only assets with a non-null address_id. isMarkersQuery stays
        // false, so no limit applies.
        return assetRuntimeExceptionDao.countOf(
                getAssetsPreparedQuery(keyString, categoryId,
                        subCategoryId, templateId,
                        companyStatusId, customerId,
                        isPartStatusQuery, "identifier",
                        false, false, true));
    }


    public long getTotalAssets() {
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = databaseHelper.getAssetRuntimeDao();
        QueryBuilder<Asset, Integer> assetQueryBuilder = assetRuntimeExceptionDao.queryBuilder();
        // setCountOf is set so that the prepared statement selects a count that countOf can run.
        assetQueryBuilder.setCountOf(true);

        long totalAssets = 0;
        try {
            assetQueryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

            // The total stays 0 when preparing or running the count fails.
            totalAssets = assetRuntimeExceptionDao.countOf(assetQueryBuilder.prepare());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return totalAssets;
    }

    // Use when there is no part status active/ select needed
    public List<Asset> getAssets(String orderBy) {
        List<Asset> results = new ArrayList<Asset>();
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = databaseHelper.getAssetRuntimeDao();

        try {
            // Any exception from preparing or running the query leaves the returned list empty.
            PreparedQuery<Asset> preparedQuery = getAssetsPreparedQuery(orderBy);
            results = assetRuntimeExceptionDao.query(preparedQuery);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return results;
    }

    public List<Asset> getAssets() {
        // Defaults to ordering by identifier.
        return getAssets("identifier");
    }

    public List<Asset> getAssets(String keyString, int categoryId, int subCategoryId, int templateId,
                                 int companyStatusId, int customerId) {
        List<Asset> results = new ArrayList<Asset>();
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = databaseHelper.getAssetRuntimeDao();
        try {
            // Always ordered by identifier descending, with no part filter, bounds or limit, and
            // assets without an address kept.
            PreparedQuery<Asset> preparedQuery = getAssetsPreparedQuery(keyString, categoryId,
                    subCategoryId, templateId,
                    companyStatusId, customerId,
                    false, "identifier",
                    false);
            results = assetRuntimeExceptionDao.query(preparedQuery);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return results;
    }

    public List<Asset> searchAssets(String keyString, int categoryId, int subCategoryId,
                                    int templateId, int companyStatusId, int customerId,
                                    boolean isPartStatusQuery, int contractId, int subcontractorId,
                                    long maxNumberOfResults, String orderBy, boolean ascending) {
        List<Asset> results = new ArrayList<Asset>();
        DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();
        RuntimeExceptionDao<Asset, Integer> assetRuntimeExceptionDao = databaseHelper.getAssetRuntimeDao();
        try {
            // maxNumberOfResults becomes the limit, so zero or below returns every match. The
            // offset is -1 and there are no bounds, while the contract and subcontractor filters
            // are passed through.
            PreparedQuery<Asset> preparedQuery = getAssetPreparedQuery(keyString, categoryId,
                    subCategoryId, templateId,
                    companyStatusId, customerId,
                    isPartStatusQuery, orderBy,
                    ascending, maxNumberOfResults, -1, false, false, null, contractId, subcontractorId);
            results = assetRuntimeExceptionDao.query(preparedQuery);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return results;
    }

}
