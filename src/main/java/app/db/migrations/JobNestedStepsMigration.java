/*
 * Adds a nested_steps_stack TEXT column to the jobs table. The MIG-134 tag is logged before the
 * attempt and also prefixes the error message if the ALTER TABLE throws a runtime failure.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Job;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class JobNestedStepsMigration extends SchemaUpgrade
{
    public JobNestedStepsMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                    DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        DebugLog.info(logTag, "MIG-134");
        RuntimeExceptionDao<Job, Integer> jobDao = databaseHelper.getJobRuntimeDao();
        try
        {
            // With no DEFAULT clause, existing job rows hold NULL in the new column until
            // something writes to it.
            jobDao.executeRaw
                ( "ALTER TABLE `jobs` ADD COLUMN nested_steps_stack TEXT ");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "MIG-134 - Could not update Job to add nested steps stack!",
                re
            );
        }
    }
}
