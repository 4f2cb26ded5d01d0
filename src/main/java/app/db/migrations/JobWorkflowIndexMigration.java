/*
 * Creates an index on job_workflows.job_id with a raw statement, and logs any runtime failure,
 * such as the index already existing, instead of rethrowing it.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobWorkflow;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class JobWorkflowIndexMigration extends SchemaUpgrade
{
    public JobWorkflowIndexMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                    DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = databaseHelper.getJobWorkflowDao();
        try
        {
            // The statement has no IF NOT EXISTS, so a second run fails here and the failure is
            // only logged.
            jobWorkflowDao.executeRaw
                ( "CREATE INDEX `job_workflows_job_id_idx` ON `job_workflows` ( `job_id` )");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
                (
                    logTag,
                    "Could not create index people_server_id_idx",
                    re
                );
        }
    }
}
