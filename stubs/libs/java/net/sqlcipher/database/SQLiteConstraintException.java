// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteConstraintException: the unchecked exception for a
// violated constraint. With Android's SQLite beneath the stand-ins, Android's own exception is thrown.
package net.sqlcipher.database;

public class SQLiteConstraintException extends android.database.SQLException {

    public SQLiteConstraintException(String error) {
        super(error);
    }
}
