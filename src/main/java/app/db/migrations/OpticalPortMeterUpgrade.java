/*
 * Creates two tables, one for the OpticalPort model and one for the MeterConfiguration model. Each
 * sits in its own guarded block, so the second is attempted even when the first fails.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.MeterConfiguration;
import com.garreno.teltalio.models.OpticalPort;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class OpticalPortMeterUpgrade extends SchemaUpgrade {
    public OpticalPortMeterUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                   DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        //Create Optical port Table
        try {
            // The multi-catch logs both a checked SQLException, raised for example when the table
            // exists, and unchecked errors, so upgrade() never throws.
            TableUtils.createTable(connectionSource, OpticalPort.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table OpticalPort", e);
        }
        //Create meter configuration Table
        try {
            // Like the first create, this does not check for an existing table, so running the
            // step again logs an error here and leaves the existing table as it is.
            TableUtils.createTable(connectionSource, MeterConfiguration.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table SmartMeterConfiguration", e);
        }
    }
}
