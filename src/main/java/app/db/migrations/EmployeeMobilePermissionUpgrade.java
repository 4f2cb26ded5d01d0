/*
 * Adds a perm_mobile integer column, defaulting to 0, to the employees table. A failed ALTER is
 * logged and upgrade() returns normally.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class EmployeeMobilePermissionUpgrade extends SchemaUpgrade {

    public EmployeeMobilePermissionUpgrade(SQLiteDatabase database,
                                           ConnectionSource connectionSource,
                                           DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        RuntimeExceptionDao employeeDao = databaseHelper.getEmployeeDao();
        try {
            // With DEFAULT 0, every existing employee row gets 0 rather than NULL. SQLite rejects
            // adding the same column a second time, and that error lands in the catch below.
            employeeDao
                .executeRaw("ALTER TABLE `employees` ADD COLUMN perm_mobile INTEGER DEFAULT 0");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not update employee to add perm_mobile!", e);
        }
    }
}
