/*
 * Adds a customer_id column to the assets table with a raw ALTER TABLE, and logs any runtime
 * failure instead of rethrowing it so later upgrades still run.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class AssetCustomerIdMigration extends SchemaUpgrade
{
    public AssetCustomerIdMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                        DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        try
        {
            RuntimeExceptionDao<Asset, Integer> assetDao = databaseHelper.getAssetRuntimeDao();
            // Existing asset rows receive the '0' default, so every asset row has a customer_id
            // value once this succeeds.
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN customer_id INTEGER DEFAULT '0';");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not update asset to add in customer id reference",
                re
            );
        }
    }
}
