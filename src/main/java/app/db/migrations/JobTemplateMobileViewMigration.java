/*
 * Adds a mobile_view_data column to the job_templates table, with the default set in the
 * statement, through a raw ALTER TABLE on the job template DAO; a failure is logged rather than
 * thrown.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class JobTemplateMobileViewMigration extends SchemaUpgrade {


    public JobTemplateMobileViewMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        RuntimeExceptionDao jobTemplateDao = databaseHelper.getJobTemplateRuntimeDao();
        try{
            // RuntimeExceptionDao wraps the SQLException from SQLite, such as a duplicate column
            // name on a second run, in a RuntimeException, which is why only that type is caught.
            jobTemplateDao.executeRaw("ALTER TABLE `job_templates` ADD COLUMN mobile_view_data String DEFAULT '';");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update template to add in mobile view data", e);
        }
    }
}
