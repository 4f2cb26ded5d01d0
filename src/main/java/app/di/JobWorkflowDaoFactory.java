package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class JobWorkflowDaoFactory implements yg.a_2 {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Static entry that calls provideJobWorkflowDao and casts the result of ue.b_2.e.
    return (RuntimeExceptionDao) ue.b_2.e(module.provideJobWorkflowDao(dbHelper));
  }
}
