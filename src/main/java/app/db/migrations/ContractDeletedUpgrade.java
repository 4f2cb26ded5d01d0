/*
 * Creates the contract–subcontractor table and adds an is_deleted column, defaulting to 0, to both
 * the contracts and subcontractors tables. Each of the three steps is guarded separately, so a
 * failure in one is logged and the others still run, and upgrade() itself never throws.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ContractSubContractors;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class ContractDeletedUpgrade extends SchemaUpgrade {

    public ContractDeletedUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                  DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        try {
            // The multi-catch treats a checked SQLException, such as a table that already exists,
            // and unchecked ORM errors the same way.
            TableUtils.createTable(connectionSource, ContractSubContractors.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ContractSubContractors", e);
        }
        RuntimeExceptionDao contractDao = databaseHelper.getContractRuntimeDao();
        try {
            // DEFAULT 0 fills every existing contract row with 0, so no separate data pass is
            // needed to populate the new column.
            contractDao.executeRaw("ALTER TABLE `contracts` ADD COLUMN is_deleted INTEGER DEFAULT 0");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not update contract to add in is_deleted", e);
        }

        RuntimeExceptionDao subcontractorDao = databaseHelper.getSubcontractorRuntimeDao();
        try {
            // Same column and default on subcontractors. This ALTER runs even if the contracts one
            // failed.
            subcontractorDao.executeRaw("ALTER TABLE `subcontractors` ADD COLUMN is_deleted INTEGER DEFAULT 0");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not update Subcontractor to add in is_deleted", e);
        }
    }
}
