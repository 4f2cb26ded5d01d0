/*
 * Creates the three ORMLite-mapped tables for asset categories, sub-categories and sub-category
 * templates during a schema upgrade. Each table is created in its own try block, so a failure on
 * one, such as the table already existing, is logged through the inherited logTag and the
 * remaining tables are still attempted. The database, connection source and helper go to
 * SchemaUpgrade, and upgrade itself uses only the inherited connectionSource.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.AssetSubCategoryTemplate;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class AssetCategoryTablesMigration extends SchemaUpgrade {


    public AssetCategoryTablesMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            // TableUtils.createTable issues a plain CREATE TABLE, so on a database that already
            // has this table it throws, and the catch below logs it instead of stopping the
            // upgrade.
            TableUtils.createTable(connectionSource
                    , AssetCategory.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCategory", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCategory", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , AssetSubCategory.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategory", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategory", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , AssetSubCategoryTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategoryTemplate", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategoryTemplate", re);
        }
    }
}
