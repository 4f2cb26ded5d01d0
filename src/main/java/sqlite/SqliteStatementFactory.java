/*
 * Builds a SqliteCompiledQuery from the four fields of the given c_2.b_2.
 */
package sqlite;

import d0.c_2;

public final class SqliteStatementFactory implements c_2.c_3 {
  @Override
  public c_2 create(c_2.b_2 queryParams) {
    return new SqliteCompiledQuery(queryParams.a, queryParams.b, queryParams.c, queryParams.d);
  }
}
