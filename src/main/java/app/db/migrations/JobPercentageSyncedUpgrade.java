/*
 * Adds a percentage_synced numeric column, defaulting to 0, to the jobs table, and logs rather
 * than throws if the statement fails.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class JobPercentageSyncedUpgrade extends SchemaUpgrade {

    public JobPercentageSyncedUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                      DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {

        try {
            // The DAO is fetched inside the try, so a RuntimeException while obtaining it is
            // caught and logged like a failed ALTER.
            RuntimeExceptionDao jobDao = databaseHelper.getJobRuntimeDao();
            // Every existing job row gets 0 from the default. A second run fails on the duplicate
            // column and is logged.
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN percentage_synced NUMERIC DEFAULT '0';");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not update job template to add in asset template id reference or cannot update jobs table to include asset info", e);
        }
    }
}
