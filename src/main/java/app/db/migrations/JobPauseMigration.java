/*
 * Prepares storage for paused jobs in three independent steps. It creates the JobStatusLog table,
 * adds seconds_paused and last_time_paused columns to jobs, and inserts two JobStatus rows. Each
 * step has its own try block, so a failure in one is logged and the next still runs.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobStatusLog;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class JobPauseMigration extends SchemaUpgrade {


    public JobPauseMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            TableUtils.createTable(connectionSource
                    , JobStatusLog.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobStatusLog", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobStatusLog", re);
        }
        try{
            RuntimeExceptionDao jobDao = databaseHelper.getJobRuntimeDao();
            // Both ALTERs share one try. If the first fails, for example because seconds_paused
            // already exists, last_time_paused is not attempted in this run.
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN seconds_paused long DEFAULT '0';");
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN last_time_paused long DEFAULT '0';");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update job to add in seconds paused reference", e);
        }
        try{
            RuntimeExceptionDao jobStatusDao = databaseHelper.getJobStatusRuntimeDao();
            // Each status is built with an explicit id and name and inserted with create. Because
            // both inserts share this try, a failure on Planned (id 14) leaves Paused (id 15)
            // uncreated.
            JobStatus planned = new JobStatus();
            planned.setID(14);
            planned.setName("Planned");
            jobStatusDao.create(planned);
            JobStatus paused = new JobStatus();
            paused.setID(15);
            paused.setName("Paused");
            jobStatusDao.create(paused);
        }catch (RuntimeException e) {
            //if this fails, the statuses are probably already in
            DebugLog.errorWithCause(logTag, "Could not update job status to add in paused reference", e);
        }
    }
}
