/*
 * Adds an is_active integer column to the employees table, defaulting to 1, using a raw ALTER
 * TABLE through the helper's employee DAO.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class EmployeeActiveMigration extends SchemaUpgrade {


    public EmployeeActiveMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        // The DAO is fetched outside the try, so an exception while obtaining it is not caught
        // here and reaches the caller of upgrade.
        RuntimeExceptionDao employeeDao = databaseHelper.getEmployeeRuntimeDao();
        try{
            employeeDao.executeRaw("ALTER TABLE `employees` ADD COLUMN is_active  INTEGER DEFAULT 1;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update employees to add in is active", e);
        }
    }
}
