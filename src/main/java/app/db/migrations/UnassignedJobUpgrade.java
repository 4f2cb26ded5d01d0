/*
 * Rebuilds two tables, for the UnassignedJob and AssetTemplate models, by dropping each and
 * creating it again from the model's current annotations, so their columns match the models
 * afterwards. Any rows in either table are discarded. Each drop and each create has its own guard
 * that logs and continues, and upgrade() never throws.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.UnassignedJob;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class UnassignedJobUpgrade extends SchemaUpgrade {
    public UnassignedJobUpgrade(
        SQLiteDatabase database,
        ConnectionSource connectionSource,
        DatabaseHelper databaseHelper
    ) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        try {
            // With ignoreErrors set to true, a missing table does not abort the drop, so a
            // database that never had this table still reaches the create.
            TableUtils.dropTable(connectionSource, UnassignedJob.class, true);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not dropTable table UpgradeVersion100.java", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not dropTable table UpgradeVersion100.java", e);
        }
        try {
            // The create must follow the drop, since createTable fails while a table of that name
            // still exists.
            TableUtils.createTable(connectionSource, UnassignedJob.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table UnassignedJob", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table UnassignedJob", e);
        }

        try {
            // Same drop-and-create pair for AssetTemplate, run whether or not the UnassignedJob
            // steps succeeded.
            TableUtils.dropTable(connectionSource, AssetTemplate.class, true);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not drop table AssetTemplate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not droptable AssetTemplate", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplate", e);
        }
    }
}
