package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class SubcontractorEmployeeDaoFactory implements yg.a_2 {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Delegates to provideSubcontractorEmployeeDao; the ue.b_2.e result is cast to
    // RuntimeExceptionDao.
    return (RuntimeExceptionDao) ue.b_2.e(module.provideSubcontractorEmployeeDao(dbHelper));
  }
}
