/*
 * Adds an expires_on column to projects and rebuilds the store tables. The StoreSchema and Store
 * tables are dropped and recreated from their models, which discards any rows they held. A
 * StoreStash table is then created.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Store;
import com.garreno.teltalio.models.StoreSchema;
import com.garreno.teltalio.models.StoreStash;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class StoreSchemaMigration extends SchemaUpgrade {

    public StoreSchemaMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {

        RuntimeExceptionDao projectRuntimeExceptionDao = databaseHelper.getProjectRuntimeDao();

        try {
            projectRuntimeExceptionDao.executeRaw("ALTER TABLE `projects` ADD COLUMN expires_on  INTEGER DEFAULT 0;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not update project to add in expires on", ex);
        }

        try {
            // Passing true makes dropTable ignore errors such as a missing table, so the recreate
            // still runs when the table is absent. All five TableUtils calls share one try block,
            // so the first failure skips the rest.
            TableUtils.dropTable(connectionSource, StoreSchema.class, true);
            TableUtils.createTable(connectionSource, StoreSchema.class);

            TableUtils.dropTable(connectionSource, Store.class, true);
            TableUtils.createTable(connectionSource, Store.class);

            TableUtils.createTable(connectionSource, StoreStash.class);

        } catch (RuntimeException | SQLException ex) {

            DebugLog.errorWithCause(logTag, "Could not update store tables ", ex);
        }
    }
}
