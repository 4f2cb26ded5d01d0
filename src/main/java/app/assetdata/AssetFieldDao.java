/*
 * Wraps ORMLite runtime DAOs for asset fields. Queries select by asset_id and, where needed, by
 * company field id, while saves go through createOrUpdate, so one call covers both new and stored
 * rows. Lookups that fail swallow the SQLException and fall back to an empty list or a new
 * AssetField, except the dirty check, which answers true.
 */
package app.assetdata;

import app.sync.AssetFieldMapper;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The asset field table. Fields belong to an asset through asset_id, the asset's id.
 */
public final class AssetFieldDao {
    private final RuntimeExceptionDao assetFieldRuntimeDao;
    private final RuntimeExceptionDao assetCompanyFieldRuntimeDao;
    private final TimeZone timeZone;

    public AssetFieldDao(RuntimeExceptionDao assetFieldRuntimeDao, RuntimeExceptionDao assetCompanyFieldRuntimeDao, TimeZone timeZone) {
        this.assetFieldRuntimeDao = assetFieldRuntimeDao;
        this.assetCompanyFieldRuntimeDao = assetCompanyFieldRuntimeDao;
        this.timeZone = timeZone;
    }

    /**
     * A new mapper is built on each call with the stored time zone and fills the given field from
     * the JSON for that asset.
     */
    public AssetField parseAssetField(JSONObject json, Asset asset, AssetField field) throws JSONException {
        return new AssetFieldMapper(timeZone).updateAssetField(json, asset, field);
    }

    public List findFieldsForAsset(Asset asset) {
        // Matches on the asset_id column by passing the asset object itself as the value.
        return assetFieldRuntimeDao.queryForEq(AssetField.ASSETID_FIELD_NAME, asset);
    }

    /**
     * Never returns null: a fresh unsaved AssetField when the asset has no field for that company
     * field or the query fails.
     */
    public AssetField findByAssetAndCompanyField(int assetId, int companyFieldId) {
        AssetField field = null;
        try {
            QueryBuilder queryBuilder = assetFieldRuntimeDao.queryBuilder();
            queryBuilder.where().eq(AssetField.ASSETID_FIELD_NAME, SelectArgUtils.intSelectArg(assetId))
                    .and().eq(AssetField.ASSET_COMPANY_FIELD_ID, SelectArgUtils.intSelectArg(companyFieldId));
            field = (AssetField) queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return field != null ? field : new AssetField();
    }

    public AssetField saveAssetField(AssetField field) {
        assetFieldRuntimeDao.createOrUpdate(field);
        return field;
    }

    public void saveAssetFields(List fields) {
        // Each field is created or updated through its own call to the DAO.
        for (Object field : fields) {
            assetFieldRuntimeDao.createOrUpdate(field);
        }
    }

    /**
     * Ids of the asset's fields; an empty list when the query fails.
     */
    public List getAssetFieldIds(int assetId) {
        // The list is created before the query, so a failing query returns it empty rather than
        // null.
        List ids = new ArrayList();
        try {
            QueryBuilder queryBuilder = assetFieldRuntimeDao.queryBuilder();
            queryBuilder.where().eq(AssetField.ASSETID_FIELD_NAME, SelectArgUtils.intSelectArg(assetId));
            for (Object field : queryBuilder.query()) {
                ids.add(((AssetField) field).getId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public void deleteAssetField(int id) {
        assetFieldRuntimeDao.deleteById(id);
    }

    /**
     * True when any field of the asset is dirty, and when the query fails, so that nothing unsent
     * is deleted.
     */
    public boolean hasDirtyFields(int assetId) {
        try {
            QueryBuilder queryBuilder = assetFieldRuntimeDao.queryBuilder();
            // Counting in the database avoids loading the rows, and countOf needs a query prepared
            // with setCountOf set.
            queryBuilder.setCountOf(true);
            queryBuilder.where().eq(AssetField.ASSETID_FIELD_NAME, SelectArgUtils.intSelectArg(assetId))
                    .and().eq(AssetField.ISDIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(true));
            return assetFieldRuntimeDao.countOf(queryBuilder.prepare()) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return true;
        }
    }
}
