/*
 * Removes assets that the asset DAO reports as deleted, but only when nothing local still depends
 * on them or waits to be sent. An asset is skipped if any job refers to it or if any of its fields
 * or triggers are dirty. For each asset that passes, its field rows and trigger rows are deleted
 * by id before the asset row, so no child row outlives its parent. The four DAOs are injected and
 * checked for null at construction.
 */
package app.cleanup;

import com.garreno.teltalio.models.Asset;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import app.assetdata.AssetDao;
import app.assetdata.AssetFieldDao;
import app.assetdata.AssetTriggerDao;
import app.assetdata.JobDao;

import kotlin.jvm.internal.Intrinsics;

public final class AssetCleanup {

    private final AssetDao assetDao;

    private final AssetFieldDao assetFieldDao;

    private final AssetTriggerDao assetTriggerDao;

    private final JobDao jobDao;

    public AssetCleanup(AssetDao assetDao, AssetFieldDao assetFieldDao,
                        AssetTriggerDao assetTriggerDao, JobDao jobDao) {

        Intrinsics.checkNotNullParameter(assetDao, "assetDao");
        Intrinsics.checkNotNullParameter(assetFieldDao, "assetFieldDao");
        Intrinsics.checkNotNullParameter(assetTriggerDao, "assetTriggerDao");
        Intrinsics.checkNotNullParameter(jobDao, "jobDao");

        this.assetDao = assetDao;
        this.assetFieldDao = assetFieldDao;
        this.assetTriggerDao = assetTriggerDao;
        this.jobDao = jobDao;
    }

    /**
     * Looks up the ids of the asset's field rows and deletes each one by id; an empty list deletes
     * nothing.
     */
    private final void deleteAssetFields(int assetServerId) {
        List assetFields = assetFieldDao.getAssetFieldIds(assetServerId);

        Iterator localIterator = assetFields.iterator();
        while (localIterator.hasNext()) {

            int id = ((Number) localIterator.next()).intValue();

            assetFieldDao.deleteAssetField(id);
        }
    }

    /**
     * Same pattern as deleteAssetFields, for trigger rows; an SQLException here reaches
     * cleanUpAssets and ends the whole pass.
     */
    private final void deleteAssetTriggers(int assetServerId) throws SQLException {
        List triggers = assetTriggerDao.findIdsByAsset(assetServerId);

        Iterator localIterator = triggers.iterator();
        while (localIterator.hasNext()) {

            int id = ((Number) localIterator.next()).intValue();

            assetTriggerDao.deleteById(id);
        }
    }

    /**
     * The checks run in order: job reference, dirty fields, dirty triggers. The first one that
     * holds skips the asset, so later checks run only when earlier ones pass.
     */
    public final void cleanUpAssets() throws SQLException {
        List assets = assetDao.findDeleted();

        Iterator localIterator = assets.iterator();
        while (localIterator.hasNext()) {
            Asset asset = (Asset) localIterator.next();

            if (!jobDao.existsByAsset(((Number) asset.getId()).intValue())) {

                if (!assetFieldDao.hasDirtyFields(((Number) asset.getId()).intValue())) {

                    if (!assetTriggerDao.hasDirtyTriggers(((Number) asset.getId()).intValue())) {

                        int serverId = ((Number) asset.getId()).intValue();

                        // Children go first: fields, then triggers, then the asset row.
                        deleteAssetFields(serverId);

                        deleteAssetTriggers(serverId);

                        assetDao.deleteAsset(((Number) asset.getId()).intValue());
                    }
                }
            }
        }
    }
}
