/*
 * Stores and queries asset trigger rows through an ORMLite runtime DAO, filtering by asset id, by
 * asset id plus company trigger id, or by the dirty flag. JSON parsing is passed to an
 * AssetTriggerMapper built on each call. The company-trigger DAO and time zone held here are used
 * only to build that mapper. The read methods catch SQLException and return a fallback instead of
 * throwing: a fresh unsaved trigger, an empty id list, or a dirty answer of true. Of the methods
 * here, only deleteById declares SQLException to its caller.
 */
package app.assetdata;

import app.sync.AssetTriggerMapper;

import kotlin.collections.CollectionsKt;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssetTriggerDao {
    @NotNull
    private final RuntimeExceptionDao assetTriggerRuntimeDao;

    @org.jetbrains.annotations.NotNull
    private final Dao assetCompanyTriggerDao;

    @NotNull
    private final TimeZone timeZone;

    public AssetTriggerDao(@NotNull RuntimeExceptionDao assetTriggerRuntimeDao, @org.jetbrains.annotations.NotNull Dao assetCompanyTriggerDao, @NotNull TimeZone timeZone) {
        Intrinsics.checkNotNullParameter(assetTriggerRuntimeDao, "assetTriggerRuntimeDao");
        Intrinsics.checkNotNullParameter(assetCompanyTriggerDao, "AssetCompanyTriggerDao");
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        this.assetTriggerRuntimeDao = assetTriggerRuntimeDao;
        this.assetCompanyTriggerDao = assetCompanyTriggerDao;
        this.timeZone = timeZone;
    }

    /**
     * createOrUpdate inserts when the trigger's id has no stored row and updates that row
     * otherwise, so one call covers new and existing triggers; a database failure surfaces as a
     * RuntimeException from the runtime DAO.
     */
    public void save(@NotNull AssetTrigger assetTrigger) {
        Intrinsics.checkNotNullParameter(assetTrigger, "assetTrigger");
        assetTriggerRuntimeDao.createOrUpdate(assetTrigger);
    }

    /**
     * Deletes every row whose local _id matches; an id with no row deletes nothing and does not
     * throw.
     */
    public void deleteById(int _id) throws SQLException {
        DeleteBuilder deleteBuilder = assetTriggerRuntimeDao.deleteBuilder();
        deleteBuilder.where().eq("_id", SelectArgUtils.intSelectArg(_id));
        deleteBuilder.delete();
    }

    @NotNull
    public AssetTrigger parseAssetTrigger(@NotNull JSONObject jsonObject, @NotNull Asset asset, @NotNull AssetTrigger assetTrigger)
            throws JSONException {

        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(asset, "asset");
        Intrinsics.checkNotNullParameter(assetTrigger, "assetTrigger");

        // The result is whatever updateAssetTrigger yields for this JSON, asset and existing
        // trigger, and a JSONException from it propagates unchanged.
        AssetTriggerMapper assetTriggerMappper = new AssetTriggerMapper(assetCompanyTriggerDao, timeZone);
        return assetTriggerMappper.updateAssetTrigger(jsonObject, asset, assetTrigger);
    }

    /**
     * Never returns null: when no row matches both ids, or the query throws, the caller gets a new
     * AssetTrigger that is not yet stored, so a caller cannot assume the result already has a row.
     * Only the first match is read if several exist.
     */
    @NotNull
    public AssetTrigger findByAssetAndCompanyTrigger(int assetId, int companyTriggerId) {
        AssetTrigger newAssetTrigger = new AssetTrigger();
        AssetTrigger assetTrigger = null;
        try {
            QueryBuilder queryBuilder = assetTriggerRuntimeDao.queryBuilder();
            queryBuilder
                    .where()
                    .eq("asset_id", SelectArgUtils.intSelectArg(assetId))
                    .and()
                    .eq("asset_company_trigger_id", SelectArgUtils.intSelectArg(companyTriggerId));
            assetTrigger = (AssetTrigger) queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (assetTrigger != null) {
            newAssetTrigger = assetTrigger;
        }
        return newAssetTrigger;
    }

    @NotNull
    public List findIdsByAsset(int assetId) {
        List assetTriggerIds;
        try {
            QueryBuilder<AssetTrigger, Integer> queryBuilder = assetTriggerRuntimeDao.queryBuilder();
            queryBuilder.where().eq("asset_id", SelectArgUtils.intSelectArg(assetId));
            List assetTriggers = queryBuilder.query();
            Intrinsics.checkNotNullExpressionValue(assetTriggers, "qb.query()");
            // filterNotNull drops null rows before getId is called on each one.
            Iterable triggers = CollectionsKt.filterNotNull(assetTriggers);
            // filterNotNull yields a List, so the list is sized to the real count; the 10 applies
            // only to iterables of unknown size.
            assetTriggerIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(triggers, 10));
            for (Object assetTrigger : triggers)
                assetTriggerIds.add(((AssetTrigger) assetTrigger).getId());
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query returns an empty list, the same result as an asset with no triggers.
            assetTriggerIds = CollectionsKt.emptyList();
        }
        return assetTriggerIds;
    }

    public boolean hasDirtyTriggers(int assetId) {
        // Treated as dirty when the count cannot be read
        boolean dirtyTriggers = true;

        try {
            QueryBuilder<AssetTrigger, Integer> queryBuilder = assetTriggerRuntimeDao.queryBuilder();
            // setCountOf turns the prepared statement into a row count, so countOf returns a
            // number and no trigger rows are loaded.
            queryBuilder.setCountOf(true);
            queryBuilder.where()
                    .eq("asset_id", SelectArgUtils.intSelectArg(assetId))
                    .and()
                    .eq("is_dirty", SelectArgUtils.booleanSelectArg(true));

            // Any count above zero gives true, e.g. one dirty trigger for the asset; a count of
            // zero gives false.
            dirtyTriggers = assetTriggerRuntimeDao.countOf(queryBuilder.prepare()) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dirtyTriggers;
    }
}
