/*
 * Runs three independent raw SQL steps. It adds job_template_status_id with default 1 to
 * job_templates, resets updated_on to '0' on every job template row, and adds a perm_admin flag
 * defaulting to false to employees. Each step catches and logs its own RuntimeException, so later
 * steps run even if earlier ones fail.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class JobTemplateStatusMigration extends SchemaUpgrade {


    public JobTemplateStatusMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        RuntimeExceptionDao jobTemplateDao = databaseHelper.getJobTemplateRuntimeDao();
        try{
            jobTemplateDao.executeRaw("ALTER TABLE `job_templates` ADD COLUMN job_template_status_id INTEGER DEFAULT 1;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update template to add in job template status id", e);
        }

        try{
            // The UPDATE has no WHERE clause, so it rewrites updated_on on all rows each time
            // upgrade runs; on an empty table it changes nothing.
            jobTemplateDao.executeRaw("UPDATE `job_templates` SET updated_on = '0';");
        }catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not update template to add in job template status id", e);
        }

        RuntimeExceptionDao employeeDao = databaseHelper.getEmployeeRuntimeDao();
        try{
            employeeDao.executeRaw("ALTER TABLE `employees` ADD COLUMN perm_admin BOOLEAN DEFAULT false;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update employee to add in perm admin", e);
        }
    }
}
