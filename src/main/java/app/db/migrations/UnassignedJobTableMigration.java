/*
 * Creates the single UnassignedJob table through ORMLite's TableUtils during a schema upgrade,
 * logging any failure instead of throwing it.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.UnassignedJob;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class UnassignedJobTableMigration extends SchemaUpgrade {


    public UnassignedJobTableMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            // Both catches log the same message, so a table that already exists and a mapping
            // error in UnassignedJob both end with upgrade returning normally.
            TableUtils.createTable(connectionSource
                    , UnassignedJob.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table UnassignedJob", e);
        } catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table UnassignedJob", re);
        }
    }
}
