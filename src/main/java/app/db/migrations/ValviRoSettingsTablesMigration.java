/*
 * Creates the ValviRoCheckInSetting and ValviRoStillSetting tables through ORMLite's TableUtils,
 * each in its own try block. A failure creating the first, such as the table already existing, is
 * logged, and the second is still attempted.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoCheckInSetting;
import com.garreno.teltalio.models.ValviRoStillSetting;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class ValviRoSettingsTablesMigration extends SchemaUpgrade {

    public ValviRoSettingsTablesMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            // SQLException covers database errors from the CREATE TABLE itself, while the
            // RuntimeException catch also covers errors ORMLite raises while reading the class's
            // table mapping; both are only logged.
            TableUtils.createTable(connectionSource
                    , ValviRoCheckInSetting.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoCheckInSetting", e);
        } catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoCheckInSetting", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , ValviRoStillSetting.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoStillSetting", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoStillSetting", re);
        }
    }
}
