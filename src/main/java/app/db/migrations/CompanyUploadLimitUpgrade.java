/*
 * Adds an upload_limit_kb integer column to the companies table, logging rather than throwing if
 * the ALTER fails, for example because the column already exists.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class CompanyUploadLimitUpgrade extends SchemaUpgrade {

    public CompanyUploadLimitUpgrade(SQLiteDatabase database,
                                     ConnectionSource connectionSource,
                                     DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        // The raw statement runs against the shared database, whichever DAO issues it
        RuntimeExceptionDao employeeDao = databaseHelper.getEmployeeDao();
        try {
            // No DEFAULT clause, so every existing company row holds NULL for upload_limit_kb
            // until something writes it.
            employeeDao
                .executeRaw("ALTER TABLE `companies` ADD COLUMN upload_limit_kb INTEGER ");
        } catch (RuntimeException e) {
            // RuntimeExceptionDao reports SQL errors as RuntimeException, so this single catch
            // covers a rejected ALTER and upgrade() returns normally.
            DebugLog.errorWithCause(logTag, "Could not update compnay to add upload_limit!", e);
        }
    }
}
