package app.assetdata;

import app.sync.AssetMapper;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The asset table. An asset's local id is its server id; the status DAO and the time zone are only
 * used to build the mapper when parsing.
 */
public final class AssetDao {
    private final RuntimeExceptionDao assetRuntimeDao;
    private final Dao assetCompanyStatusDao;
    private final TimeZone timeZone;

    public AssetDao(RuntimeExceptionDao assetRuntimeDao, Dao assetCompanyStatusDao, TimeZone timeZone) {
        this.assetRuntimeDao = assetRuntimeDao;
        this.assetCompanyStatusDao = assetCompanyStatusDao;
        this.timeZone = timeZone;
    }

    /**
     * The company's asset whose identifier is the search text, or null when there is none or the
     * query fails.
     */
    public Asset searchAsset(int companyId, String search) {
        try {
            QueryBuilder queryBuilder = assetRuntimeDao.queryBuilder();
            queryBuilder.where().eq(Asset.COMPANY_FIELD_NAME, SelectArgUtils.intSelectArg(companyId))
                    .and().eq(Asset.IDENTIFIER_FIELD_NAME, SelectArgUtils.stringSelectArg(search));
            return (Asset) queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null: a fresh unsaved Asset when the company has no asset with that identifier.
     */
    public Asset findByCompanyAndIdentifier(int companyId, String identifier) {
        Asset asset = searchAsset(companyId, identifier);
        return asset != null ? asset : new Asset();
    }

    public List getServerIds(int companyServerId) throws SQLException {
        QueryBuilder queryBuilder = assetRuntimeDao.queryBuilder();
        queryBuilder.where().eq(Asset.COMPANY_FIELD_NAME, SelectArgUtils.intSelectArg(companyServerId));
        List ids = new ArrayList();
        for (Object asset : queryBuilder.query()) {
            ids.add(((Asset) asset).getServerId());
        }
        return ids;
    }

    public void markDeleted(int serverId) throws SQLException {
        UpdateBuilder updateBuilder = assetRuntimeDao.updateBuilder();
        updateBuilder.updateColumnValue(Asset.ISDELETED_FIELD_NAME, true);
        updateBuilder.where().eq(Asset.SERVER_ID_FIELD_NAME, SelectArgUtils.intSelectArg(serverId));
        updateBuilder.update();
    }

    public Asset parseAssetJson(Asset asset, JSONObject json) throws JSONException {
        return new AssetMapper(assetCompanyStatusDao, timeZone).updateAssetFromJson(asset, json);
    }

    /**
     * A new asset takes its server id as its id, then is inserted; a stored one is updated.
     */
    public Asset saveAsset(Asset asset) {
        if (asset.getId() == null) asset.setId(asset.getServerId());
        assetRuntimeDao.createOrUpdate(asset);
        return asset;
    }

    /**
     * The assets marked deleted; an empty list when the query fails.
     */
    public List findDeleted() {
        try {
            QueryBuilder queryBuilder = assetRuntimeDao.queryBuilder();
            queryBuilder.where().eq(Asset.ISDELETED_FIELD_NAME, SelectArgUtils.booleanSelectArg(true));
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public void deleteAsset(int id) {
        assetRuntimeDao.deleteById(id);
    }
}
