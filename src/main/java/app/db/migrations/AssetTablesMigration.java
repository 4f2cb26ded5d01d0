/*
 * Creates five ORMLite tables during a schema upgrade, mapped from AssetCompanyStatus,
 * AssetStatus, Asset, AssetTemplate and JobAsset, in that order. Each createTable call sits in its
 * own try block that handles SQLException and RuntimeException alike, so a table that fails to be
 * created is logged and the later ones still run. Nothing is returned or rethrown for these
 * failures, so the caller learns of them only through the log.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetStatus;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.JobAsset;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class AssetTablesMigration extends SchemaUpgrade {


    public AssetTablesMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            // Each block follows the same pattern. createTable throws SQLException for database
            // errors such as an existing table, and a RuntimeException from ORMLite's handling of
            // the class is caught as well. Both are logged with the table name.
            TableUtils.createTable(connectionSource
                    , AssetCompanyStatus.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyStatus", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyStatus", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , AssetStatus.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetStatus", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetStatus", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , Asset.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Asset", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table Asset", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , AssetTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplate", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplate", re);
        }
        try {
            // JobAsset is created last, after Asset and AssetTemplate, and a failure in any
            // earlier block still lets this one run.
            TableUtils.createTable(connectionSource
                    , JobAsset.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobAsset", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobAsset", re);
        }
    }
}
