package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class ProjectDaoFactory implements yg.a_2 {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Static entry that calls provideProjectDao and casts the ue.b_2.e result.
    return (RuntimeExceptionDao) ue.b_2.e(module.provideProjectDao(dbHelper));
  }
}
