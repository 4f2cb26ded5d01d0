package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class TeamEmployeeDaoFactory implements yg.a_2 {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Static entry that calls provideTeamEmployeeDao and casts the ue.b_2.e result.
    return (RuntimeExceptionDao) ue.b_2.e(module.provideTeamEmployeeDao(dbHelper));
  }
}
