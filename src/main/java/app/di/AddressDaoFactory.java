package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class AddressDaoFactory implements dagger.internal.Factory {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Delegates to provideAddressDao; the checkNotNullFromProvides result is cast back to RuntimeExceptionDao.
    return (RuntimeExceptionDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAddressDao(dbHelper));
  }
}
