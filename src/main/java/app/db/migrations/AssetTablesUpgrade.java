/*
 * Migrates the encrypted SQLite schema for asset support. It creates seven asset tables, adds
 * asset columns to the job templates and jobs tables, and creates the workflow reference table. It
 * then rebuilds the job asset and asset tables from their current model definitions. Each step
 * runs in its own try block that logs and swallows the failure, so upgrade() never throws and a
 * failed step does not stop later ones. The drop-then-create pairs discard any existing rows in
 * those two tables.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyField;
import com.garreno.teltalio.models.AssetCompanyGroup;
import com.garreno.teltalio.models.AssetCompanyTrigger;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.AssetTemplateField;
import com.garreno.teltalio.models.AssetTemplateTrigger;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.models.JobAsset;
import com.garreno.teltalio.models.TemplateWorkflowAssetReference;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class AssetTablesUpgrade extends SchemaUpgrade {

    public AssetTablesUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                              DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        try {
            // createTable issues a plain CREATE TABLE built from the model's annotations, so a
            // table that already exists raises SQLException, which is logged before the next step
            // runs.
            TableUtils.createTable(connectionSource, AssetCompanyGroup.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyGroup", e);
        } catch (RuntimeException e) {
            // RuntimeException gets its own branch so ORM or driver errors that are not declared
            // as SQLException are logged the same way instead of escaping upgrade().
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyGroup", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetCompanyField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyField", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetTemplateField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateField", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetField", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetCompanyTrigger.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyTrigger", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyTrigger", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetTemplateTrigger.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateTrigger", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateTrigger", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetTrigger.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTrigger", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTrigger", e);
        }

        try {
            // All five ALTER statements share this one try block. The first failure, for example a
            // duplicate column when the step runs again, skips every statement after it. Only
            // RuntimeException is caught because RuntimeExceptionDao reports SQL errors unchecked.
            RuntimeExceptionDao jobTemplateDao = databaseHelper.getJobTemplateRuntimeDao();
            RuntimeExceptionDao jobDao = databaseHelper.getJobRuntimeDao();
            // No DEFAULT clause here, so existing template rows hold NULL in asset_template_id.
            jobTemplateDao.executeRaw(
                    "ALTER TABLE `job_templates` ADD COLUMN asset_template_id INTEGER;"
            );
            // Existing job rows take the DEFAULT. Under the column's declared affinity SQLite
            // converts the quoted '0' to the number 0, and the same holds for the three columns
            // below.
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN asset_id INTEGER DEFAULT '0';");
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN dirty_assets BOOLEAN DEFAULT '0';");
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN total_assets_cost_price NUMERIC DEFAULT '0';");
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN total_assets_selling_price NUMERIC DEFAULT '0';");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not update job template to add in asset template id reference or cannot update jobs table to include asset info", e);
        }

        try {
            TableUtils.createTable(connectionSource, TemplateWorkflowAssetReference.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TemplateWorkflowAssetReference", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TemplateWorkflowAssetReference", e);
        }

        try {
            // With ignoreErrors set to true, a missing table does not abort the drop, so a
            // database without this table still reaches the create below.
            TableUtils.dropTable(connectionSource, JobAsset.class, true);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not drop table JobAsset", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not drop table JobAsset", e);
        }

        try {
            // Recreated from the current JobAsset model so its columns match it. Rows from the old
            // table are not carried over.
            TableUtils.createTable(connectionSource, JobAsset.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobAsset", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobAsset", e);
        }

        try {
            // Same drop-then-create pattern for Asset, again ignoring errors from a missing table.
            TableUtils.dropTable(connectionSource, Asset.class, true);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not drop table Asset", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not drop table Asset", e);
        }

        try {
            RuntimeExceptionDao assetDao = databaseHelper.getAssetRuntimeDao();
            // A second, raw drop of a table named assets. If no such table exists at this point,
            // SQLite reports an error, which the broad Exception catch logs before the create
            // runs.
            assetDao.executeRaw("drop table assets;");
        } catch (Exception e) {
            DebugLog.errorWithCause(logTag, "Could not drop table Asset", e);
        }

        try {
            // Runs last so the asset table is built fresh from the current Asset model after both
            // drops.
            TableUtils.createTable(connectionSource, Asset.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Asset", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Asset", e);
        }
    }
}
