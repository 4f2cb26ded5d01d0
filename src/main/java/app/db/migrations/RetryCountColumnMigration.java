/*
 * Adds a retry_count column, defaulting to '0', to the job_workflow_files table through a raw
 * ALTER TABLE run on the job workflow file DAO.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class RetryCountColumnMigration extends SchemaUpgrade {

    public RetryCountColumnMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try{
            // The DAO is fetched inside the try, so a RuntimeException while obtaining it is
            // logged here just like a duplicate-column failure.
            databaseHelper.getJobWorkflowFileRuntimeDao().executeRaw("ALTER TABLE `job_workflow_files` ADD COLUMN retry_count long DEFAULT '0';");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update job workflow file  to add in retry count reference", e);
        }
    }

}
