/*
 * Builds one page of asset search results from filter values in a Bundle and the employee's saved
 * sort preference, then posts them to a LiveData. run() builds two queries with AssetQueryBuilder
 * over the same filters. One is a paged, ordered query that supplies the rows. The other is a
 * detail query used only for counting. Both run against the asset DAO of the default database
 * helper, and the row list and count are wrapped together in a CursorPage. Because postValue is
 * used, run() can execute on a worker thread.
 */
package app.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import app.data.store.DatabaseHelpers;
import app.query.AssetQueryBuilder;
import app.query.CursorPage;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.List;

/**
 * loads a page of assets matching the search filters
 */
public class AssetSearchLoader implements Runnable {

    /** @var search filters */
    private Bundle mExtra;

    /** @var receives the search result */
    private MutableLiveData<CursorPage> mAssetSearchResultLiveData;

    /** @var Context */
    public Context mContext;

    /** @var int */
    private int mPageNumber;

    /** @var Employee */
    private Employee mEmployee;

    /**
     * The Bundle is stored by reference and read only when run() executes, so any change made to
     * it before then affects the query.
     */
    public AssetSearchLoader(Bundle extra, Context context, MutableLiveData<CursorPage> assetSearchLiveData,
                             int pageNumber, Employee employee) {
        this.mExtra = extra;
        this.mAssetSearchResultLiveData = assetSearchLiveData;
        this.mContext = context;
        this.mPageNumber = pageNumber;
        this.mEmployee = employee;
    }

    @Override
    public void run() {

        // A missing key reads as 0 for ints, false for booleans and null for the search string, so
        // an absent filter reaches the builder as 0.
        String searchText = mExtra.getString("search_terms");
        int categoryId = mExtra.getInt("category");
        int typeId = mExtra.getInt("sub_category");
        int locationId = mExtra.getInt("type");
        int ownerId = mExtra.getInt("status");

        int jobId = mExtra.getInt("customer");
        boolean partsOnly = mExtra.getBoolean("parts_only");
        // These two values default to -1 rather than 0 when their keys are absent, so the builder
        // receives -1 when they are unset.
        int offset = mExtra.getInt("contract_id", -1);
        int limit = mExtra.getInt("subcontractor_id", -1);

        // get the sort by column and direction
        String orderBy = AppPreferences.getJobAddAssetOrderBy(mContext);
        // Both preferences are read on every run, so a changed sort setting takes effect on the
        // next page load.
        boolean ascending = AppPreferences.isJobAddAssetOrderAscending(mContext);

        // Scroll loading
        int updatedSince = mPageNumber * 10;

        // build the query for the requested page
        AssetQueryBuilder queryBuilder = new AssetQueryBuilder(mEmployee);
        // The value passed as updatedSince is mPageNumber * 10, so page 3 gives 30. Only this
        // query gets the sort order, that value and setMaxAge(10L).
        PreparedQuery assets = queryBuilder
                .setSearchText(searchText)
                .setCategoryId(categoryId)
                .setTypeId(typeId)
                .setLocationId(locationId)
                .setOwnerId(ownerId)
                .setJobId(jobId)
                .setAscending(partsOnly)
                .setLimit(offset)
                .setOffset(limit)
                .setOrderBy(orderBy, ascending)
                .setUpdatedSince(updatedSince)
                .setMaxAge(10L)
                .toPreparedQuery();


        // Built from the same filters, but with setWithDetails() and without ordering,
        // updatedSince or max age. It is used only by countOf below.
        PreparedQuery cassets =  new AssetQueryBuilder(mEmployee)
                .setSearchText(searchText)
                .setCategoryId(categoryId)
                .setTypeId(typeId)
                .setLocationId(locationId)
                .setOwnerId(ownerId)
                .setJobId(jobId)
                .setAscending(partsOnly)
                .setLimit(offset)
                .setOffset(limit)
                .setWithDetails()
                .toPreparedQuery();

        // RuntimeExceptionDao rethrows SQL failures as unchecked exceptions, and run() has no
        // catch, so a failing query ends run() without posting anything.
        RuntimeExceptionDao assetDao = DatabaseHelpers.getDefaultHelper().getAssetRuntimeDao();
        List items = assetDao.query(assets);
        long c =  assetDao.countOf(cassets);

        // The count goes first in CursorPage and the row list second.
        CursorPage data = new CursorPage(c, items);

        // postValue hands the result to the main thread; if several runs post before it is
        // dispatched, observers see only the last value.
        mAssetSearchResultLiveData.postValue(data);

    }
}
