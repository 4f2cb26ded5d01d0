/*
 * Creates the TeamEmployee and TeamJobTemplate tables through ORMLite's TableUtils, one try block
 * per table. Any SQLException or RuntimeException is logged rather than rethrown, so the second
 * table is attempted even if the first fails.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.TeamEmployee;
import com.garreno.teltalio.models.TeamJobTemplate;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class TeamTablesMigration extends SchemaUpgrade {

    public TeamTablesMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            // createTable issues a plain CREATE TABLE, so running this upgrade against a database
            // where the table exists throws, and the catch logs it with the table name.
            TableUtils.createTable(connectionSource
                    , TeamEmployee.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamEmployee", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamEmployee", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , TeamJobTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamJobTemplate", e);
        }catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamJobTemplate", re);
        }
    }
}
