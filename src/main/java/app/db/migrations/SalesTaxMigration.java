/*
 * Extends the schema for sales tax. It creates the SalesTaxRate and AssetSubCategoryAsset tables
 * and adds a sales_tax_rate_id column to assets and an is_part flag to asset_templates. It also
 * adds four tax and price columns to job_assets and a currency_iso column to companies. Each table
 * creation and each ALTER TABLE statement has its own try block, so any one can fail, for instance
 * because it already exists, while the rest still run. Failures are only logged through the
 * inherited logTag.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetSubCategoryAsset;
import com.garreno.teltalio.models.SalesTaxRate;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class SalesTaxMigration extends SchemaUpgrade {


    public SalesTaxMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            TableUtils.createTable(connectionSource
                    , SalesTaxRate.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table SalesTaxRate", e);
        }

        try {
            TableUtils.createTable(connectionSource
                    , AssetSubCategoryAsset.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategoryAsset", e);
        }


        // executeRaw runs the SQL text as given, so this asset DAO also serves the statements
        // against asset_templates and job_assets below; the table named in the SQL decides what is
        // altered.
        RuntimeExceptionDao assetDao = databaseHelper.getAssetRuntimeDao();
        try{
            // No default is given, so existing asset rows get NULL for sales_tax_rate_id.
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN sales_tax_rate_id INTEGER;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update asset  to add in sales tax reference", e);
        }
        try{
            assetDao.executeRaw("ALTER TABLE `asset_templates` ADD COLUMN is_part BOOLEAN;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update asset  to add in is part", e);
        }
        try{
            // The four job_assets columns are added one statement per try, so a column that is
            // already present skips only its own statement.
            assetDao.executeRaw("ALTER TABLE `job_assets` ADD COLUMN sales_tax_rate DECIMAL;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update job asset to add in sales tax reference", e);
        }
        try{
            assetDao.executeRaw("ALTER TABLE `job_assets` ADD COLUMN selling_price_with_tax DECIMAL;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update asset  to add in selling price with tax", e);
        }
        try{
            assetDao.executeRaw("ALTER TABLE `job_assets` ADD COLUMN total_with_tax DECIMAL;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update asset  to add in total with tax reference", e);
        }
        try{
            assetDao.executeRaw("ALTER TABLE `job_assets` ADD COLUMN total_without_tax DECIMAL;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update asset  to add in total without tax reference", e);
        }

        // The company DAO is obtained outside the try, so an exception while fetching it would
        // stop upgrade and reach the caller.
        RuntimeExceptionDao companyDao = databaseHelper.getCompanyRuntimeDao();
        try{
            companyDao.executeRaw("ALTER TABLE `companies` ADD COLUMN currency_iso STRING;");
        }catch (RuntimeException e) {
            //if this fails, the column is probably already in
            DebugLog.errorWithCause(logTag, "Could not update compan  to add in currency iso reference", e);
        }
    }
}
