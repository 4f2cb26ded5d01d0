/*
 * Creates the table backing the HTTPSender model. Any failure, including the table already
 * existing, is logged and swallowed.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.HTTPSender;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class HttpSenderTableUpgrade extends SchemaUpgrade {

    public HttpSenderTableUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                  DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override public void upgrade() {
        try {
            // RuntimeException is caught alongside SQLException so that ORM errors not declared as
            // checked are logged too, and nothing escapes upgrade().
            TableUtils.createTable(connectionSource, HTTPSender.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table HTTPSender", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table HTTPSender", e);
        }
    }
}
