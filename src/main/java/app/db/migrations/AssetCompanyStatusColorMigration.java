/*
 * Adds a color_code column to the asset_company_statuses table with a raw ALTER TABLE run through
 * the asset company status DAO. Any runtime failure, such as the column already being there, is
 * logged and swallowed, so the upgrade sequence carries on.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class AssetCompanyStatusColorMigration extends SchemaUpgrade
{
    public AssetCompanyStatusColorMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                        DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        try
        {
            RuntimeExceptionDao<AssetCompanyStatus, Integer> assetComptanyStatusDao = databaseHelper.getAssetCompanyStatusRuntimeDao();
            // Rows already in the table take the empty-string default for the new color_code
            // column.
            assetComptanyStatusDao.executeRaw("ALTER TABLE `asset_company_statuses` ADD COLUMN color_code String DEFAULT '';");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not update asset company status to add in color_code id reference",
                re
            );
        }
    }
}
