/*
 * Collects asset filter, sort and paging options, starting from defaults set in the constructor.
 * It hands all of them in one call to the company's AssetQuery, which returns an ORMLite
 * PreparedQuery. Each setter returns the builder so calls can chain. toPreparedQuery reads the
 * fields as they stand at the moment it is called and can be called more than once.
 */
package app.query;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.query.AssetQuery;
import com.google.android.gms.maps.model.LatLngBounds;
import com.j256.ormlite.stmt.PreparedQuery;

public class AssetQueryBuilder {
    private LatLngBounds bounds = null;
    private final AssetQuery assetQuery;
    private int categoryId;
    private String searchText;
    private boolean withDetails;
    private boolean activeOnly;
    private boolean includeArchived;
    private int jobId;
    private boolean ascending;
    private String orderBy;
    private long maxAge;
    private long updatedSince;
    private int limit;
    private int offset;
    private int ownerId;
    private int typeId;
    private int locationId;

    public AssetQueryBuilder(Employee employee) {
        // The AssetQuery comes from the employee's company and stays fixed for the builder's life.
        assetQuery = employee.getCompany().getAssetQuery();
        activeOnly = false;
        withDetails = false;
        includeArchived = true;
        searchText = "";
        // -1 is the starting value for every id filter, updatedSince, limit and offset. A setter
        // given -1 puts that default back.
        categoryId = -1;
        typeId = -1;
        locationId = -1;
        ownerId = -1;
        jobId = -1;
        updatedSince = -1;
        ascending = false;
        orderBy = "identifier";
        maxAge = 500;
        limit = -1;
        offset = -1;
    }

    /**
     * The arguments are positional, so this order must match getAssetPreparedQuery's parameter
     * list. bounds stays null unless setBounds was called.
     */
    public PreparedQuery toPreparedQuery() {
        return assetQuery.getAssetPreparedQuery(searchText,
                categoryId,
                typeId,
                locationId,
                ownerId,
                jobId,
                ascending,
                orderBy,
                includeArchived,
                maxAge,
                updatedSince,
                withDetails,
                activeOnly,
                bounds,
                limit,
                offset);
    }

    /**
     * One-way flag. Like setWithDetails, it can only switch its option on, so turning it off needs
     * a new builder.
     */
    public AssetQueryBuilder setActiveOnly() {
        this.activeOnly = true;
        return this;
    }

    public AssetQueryBuilder setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public AssetQueryBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AssetQueryBuilder setWithDetails() {
        this.withDetails = true;
        return this;
    }

    public AssetQueryBuilder setJobId(int jobId) {
        this.jobId = jobId;
        return this;
    }

    public AssetQueryBuilder setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    public AssetQueryBuilder setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public AssetQueryBuilder setMaxAge(long maxAge) {
        this.maxAge = maxAge;
        return this;
    }

    /**
     * Takes an int but stores it in the long field updatedSince.
     */
    public AssetQueryBuilder setUpdatedSince(int since) {
        this.updatedSince = since;
        return this;
    }

    /**
     * The archive option is set together with the sort column. No other setter changes
     * includeArchived, which starts as true.
     */
    public AssetQueryBuilder setOrderBy(String orderBy, boolean includeArchived) {
        this.orderBy = orderBy;
        this.includeArchived = includeArchived;
        return this;
    }

    public AssetQueryBuilder setAscending(boolean ascending) {
        this.ascending = ascending;
        return this;
    }

    public AssetQueryBuilder setOwnerId(int ownerId) {
        this.ownerId = ownerId;
        return this;
    }

    public AssetQueryBuilder setTypeId(int typeId) {
        this.typeId = typeId;
        return this;
    }

    public AssetQueryBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public AssetQueryBuilder setLocationId(int locationId) {
        this.locationId = locationId;
        return this;
    }
}
