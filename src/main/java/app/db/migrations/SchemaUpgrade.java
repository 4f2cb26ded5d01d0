/*
 * Base for schema migration steps. A subclass receives the database, ORM connection source and
 * helper through this constructor and implements upgrade() with its changes.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class SchemaUpgrade {
    protected final String logTag;
    protected SQLiteDatabase database;
    protected ConnectionSource connectionSource;
    protected DatabaseHelper databaseHelper;

    public SchemaUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper databaseHelper) {
        // getClass() returns the runtime subclass, so each step logs under its own fully qualified
        // class name.
        this.logTag = getClass().getName();
        this.database = database;
        this.connectionSource = connectionSource;
        this.databaseHelper = databaseHelper;
    }

    public abstract void upgrade();
}
