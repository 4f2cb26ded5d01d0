package errorhandler;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.logging.DebugLog;

/**
 * Called when the database file is found corrupt: the corruption is logged, then Android's default
 * handler deletes the file, so that the helper creates a fresh database on the next open.
 */
public class CustomDatabaseErrorHandler implements DatabaseErrorHandler {

    private final DatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();

    public CustomDatabaseErrorHandler(Context context) {
    }

    @Override
    public void onCorruption(SQLiteDatabase database) {
        DebugLog.error(getClass().getName(), "Corrupt database: " + database.getPath());
        defaultHandler.onCorruption(database);
    }
}
