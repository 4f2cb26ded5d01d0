/*
 * Creates four tables: one for the ValviRoAlarm model and three for its telephone call, SMS
 * message and email message models. Each create is wrapped separately and logs both SQLException
 * and RuntimeException, so one failing table does not block the others and upgrade() returns
 * normally. None of these calls drops an existing table. Running the step again leaves existing
 * tables and rows untouched and logs one error per table.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoAlarm;
import com.garreno.teltalio.models.ValviRoAlarmEmailMessage;
import com.garreno.teltalio.models.ValviRoAlarmSmsMessage;
import com.garreno.teltalio.models.ValviRoAlarmTelephoneCall;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class ValviRoAlarmUpgrade extends SchemaUpgrade {

    public ValviRoAlarmUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                  DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        try {
            // The alarm table is created first, but the three creates below run whatever its
            // result is.
            TableUtils.createTable(connectionSource, ValviRoAlarm.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoEvent", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoEvent", e);
        }

        try {
            // Independent of the alarm create above; a failure here is logged and the SMS and
            // email tables are still attempted.
            TableUtils.createTable(connectionSource, ValviRoAlarmTelephoneCall.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmTelephoneCall", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmTelephoneCall", e);
        }

        try {
            TableUtils.createTable(connectionSource, ValviRoAlarmSmsMessage.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmSmsMessage", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmSmsMessage", e);
        }

        try {
            // Because the four blocks are independent, a partial failure can leave only some of
            // the four tables present, and nothing here reports that to the caller.
            TableUtils.createTable(connectionSource, ValviRoAlarmEmailMessage.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmEmailMessage", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmEmailMessage", e);
        }
    }
}
