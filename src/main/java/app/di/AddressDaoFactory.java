package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class AddressDaoFactory implements yg.a_2 {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Delegates to provideAddressDao; the ue.b_2.e result is cast back to RuntimeExceptionDao.
    return (RuntimeExceptionDao) ue.b_2.e(module.provideAddressDao(dbHelper));
  }
}
