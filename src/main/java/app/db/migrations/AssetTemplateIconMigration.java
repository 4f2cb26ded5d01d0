/*
 * Adds an icon_uri column to asset_templates, then stamps every template row's updated_on with the
 * current epoch seconds. Both statements share one try, so if the ALTER TABLE fails the timestamp
 * update is skipped and only the error is logged.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class AssetTemplateIconMigration extends SchemaUpgrade
{
    public AssetTemplateIconMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                        DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        RuntimeExceptionDao<AssetTemplate, Integer> assetTemplateDao;
        try
        {
            assetTemplateDao = databaseHelper.getAssetTemplateDao();
            assetTemplateDao.executeRaw("ALTER TABLE `asset_templates` ADD COLUMN icon_uri String DEFAULT '';");

            // The timestamp is concatenated into the SQL as a quoted literal, and with no WHERE
            // clause every row in asset_templates gets the same value.
            assetTemplateDao.executeRaw("UPDATE `asset_templates` SET updated_on = '" + DateTimeUtils.nowEpochSeconds() + "' ;");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not update asset template  to add in icon_uri id reference",
                re
            );
        }
    }
}
