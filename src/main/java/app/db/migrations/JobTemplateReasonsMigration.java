/*
 * Adds two TEXT columns, reject_reasons and incomplete_reasons, to job_templates with raw ALTER
 * TABLE statements. No default is given, so existing rows read NULL in both.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class JobTemplateReasonsMigration extends SchemaUpgrade {

    public JobTemplateReasonsMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        // The DAO lookup and both statements sit in one try that catches any Exception. If
        // reject_reasons already exists, the incomplete_reasons statement is not run.
        try {
            RuntimeExceptionDao jobTemplateDao = databaseHelper.getJobTemplateRuntimeDao();
            jobTemplateDao.executeRaw("ALTER TABLE `job_templates` ADD COLUMN reject_reasons TEXT;");
            jobTemplateDao.executeRaw("ALTER TABLE `job_templates` ADD COLUMN incomplete_reasons TEXT;");
        } catch (Exception e) {
            DebugLog.errorWithCause(logTag, "Add in new columns into job template table", e);
        }
    }
}
