/*
 * Creates the table for the EmployeeConfiguration model from its ORM annotations, logging instead
 * of throwing on failure.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.EmployeeConfiguration;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class EmployeeConfigurationUpgrade extends SchemaUpgrade {

    public EmployeeConfigurationUpgrade(SQLiteDatabase database,
                                        ConnectionSource connectionSource,
                                        DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override public void upgrade() {
        try {
            // createTable does not skip an existing table. On a database that already has it, this
            // logs an SQLException and leaves the table and its rows untouched.
            TableUtils.createTable(connectionSource, EmployeeConfiguration.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table EmployeeConfiguration", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table EmployeeConfiguration", e);
        }
    }
}
