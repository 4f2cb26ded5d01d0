/*
 * Adds a permissions column, declared STRING with an empty-string default, to the employees table,
 * and logs the error if the ALTER fails.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public final class EmployeePermissionsUpgrade extends SchemaUpgrade {
    public EmployeePermissionsUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                      DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        RuntimeExceptionDao dao = databaseHelper.getEmployeeDao();

        try {
            // Existing employee rows receive the default. Running the step again fails on the
            // duplicate column, and that failure is logged.
            dao.executeRaw("ALTER TABLE `employees` ADD COLUMN permissions STRING DEFAULT '';");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not alter Employee table", e);
        }
    }
}
