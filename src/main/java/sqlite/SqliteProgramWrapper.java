/*
 * Adapts an Android SQLiteProgram to d_2 by passing each bind call and close straight through.
 * Bind indexes follow SQLiteProgram and start at 1; SqliteStatementWrapper builds on this class.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

import d0.d_2;

class SqliteProgramWrapper implements d_2 {

  private final SQLiteProgram program;

  SqliteProgramWrapper(SQLiteProgram program) {
    this.program = program;
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    program.bindBlob(index, value);
  }

  @Override
  public void bindDouble(int index, double value) {
    program.bindDouble(index, value);
  }

  @Override
  public void bindLong(int index, long value) {
    program.bindLong(index, value);
  }

  @Override
  public void bindNull(int index) {
    program.bindNull(index);
  }

  @Override
  public void bindString(int index, String value) {
    program.bindString(index, value);
  }

  @Override
  public void close() {
    program.close();
  }
}
