/*
 * Adds five second-factor columns to the existing employees table during a schema upgrade. Each
 * ALTER TABLE runs as raw SQL through the employee DAO, which comes from the inherited
 * databaseHelper. Every statement has its own try block, so a failure, such as a column that
 * already exists, is logged under the inherited logTag and the other columns are still attempted.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class EmployeeSecondFactorMigration extends SchemaUpgrade {

    public EmployeeSecondFactorMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        // executeRaw sends the statement text unchanged, so the table named in the SQL decides
        // what is altered, not the DAO's model type.
        RuntimeExceptionDao employeeRuntimeExceptionDao = databaseHelper.getEmployeeDao();

        try {

            // DEFAULT 0 fills this column for rows that already exist, so older employees hold 0
            // here rather than NULL.
            employeeRuntimeExceptionDao.executeRaw("ALTER TABLE `employees` ADD COLUMN second_factor_required  INTEGER DEFAULT 0;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Employee table", ex);
        }

        try {

            employeeRuntimeExceptionDao.executeRaw("ALTER TABLE `employees` ADD COLUMN second_factor_configured  INTEGER DEFAULT 0;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Employee table", ex);
        }

        try {

            // Existing rows get an empty string as their type.
            employeeRuntimeExceptionDao.executeRaw("ALTER TABLE `employees` ADD COLUMN second_factor_type String DEFAULT '';");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Employee table", ex);
        }

        try {

            employeeRuntimeExceptionDao.executeRaw("ALTER TABLE `employees` ADD COLUMN second_factor_challenge_time  long DEFAULT 0;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Employee table", ex);
        }

        try {

            employeeRuntimeExceptionDao.executeRaw("ALTER TABLE `employees` ADD COLUMN second_factor_challenge_delay  long DEFAULT 0;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Employee table", ex);
        }
    }
}
