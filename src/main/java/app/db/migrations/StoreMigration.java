/*
 * Creates the StoreSchema and Store tables and adds a display_mode_mobile SMALLINT column,
 * defaulting to 0, to job_templates. Each step has its own try block and logs its failure, so a
 * table or column that already exists does not stop the others.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Store;
import com.garreno.teltalio.models.StoreSchema;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class StoreMigration extends SchemaUpgrade {

    public StoreMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try{
            // StoreSchema is created before Store. Because the two are separate blocks, Store is
            // still attempted if StoreSchema fails.
            TableUtils.createTable(connectionSource
                    , StoreSchema.class);
        }catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table StoreSchema", e);
        }
        try {
            TableUtils.createTable(connectionSource
                    , Store.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Store", e);
        }
        // The job template DAO is fetched outside the try, so only the ALTER statement's failure
        // is caught and logged.
        RuntimeExceptionDao jobTemplateDao = databaseHelper.getJobTemplateRuntimeDao();
        try{
            jobTemplateDao.executeRaw("ALTER TABLE `job_templates` ADD COLUMN display_mode_mobile SMALLINT DEFAULT 0;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update template to add in display moe", e);
        }
    }
}
