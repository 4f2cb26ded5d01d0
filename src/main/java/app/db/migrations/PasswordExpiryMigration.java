/*
 * Adds two password-expiry columns to the employees table through raw ALTER TABLE statements run
 * on the employee DAO. Each statement is in its own try block, so a failure, such as an already
 * present column, is logged and the other statement still runs.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class PasswordExpiryMigration extends SchemaUpgrade {

    public PasswordExpiryMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {

        RuntimeExceptionDao employeeRuntimeExceptionDao = databaseHelper.getEmployeeDao();

        try {

            employeeRuntimeExceptionDao.executeRaw("ALTER TABLE `employees` ADD COLUMN password_expiry_enabled INTEGER DEFAULT 0;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Employee table", ex);
        }

        try {

            // Existing rows get 0 for this expiry value and, from the statement above, 0 for the
            // enabled flag.
            employeeRuntimeExceptionDao.executeRaw("ALTER TABLE `employees` ADD COLUMN password_expires_on Long DEFAULT 0;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Employee table", ex);
        }

    }
}
