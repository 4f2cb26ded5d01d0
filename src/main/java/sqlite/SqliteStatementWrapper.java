/*
 * Adds execution to the bind wrapper: G runs an update or delete and returns the affected row
 * count, and p0 runs an insert and returns the new row id, or -1 on failure.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

import d0.f_2;

class SqliteStatementWrapper extends SqliteProgramWrapper implements f_2 {

  /**
   * Kept typed as SQLiteStatement because the superclass holds it only as SQLiteProgram, which
   * lacks the execute methods.
   */
  private final SQLiteStatement statement;

  SqliteStatementWrapper(SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  @Override
  public int G() {
    return statement.executeUpdateDelete();
  }

  @Override
  public long p0() {
    return statement.executeInsert();
  }

}
