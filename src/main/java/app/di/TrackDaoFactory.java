package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class TrackDaoFactory implements dagger.internal.Factory {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Delegates to provideTrackDao; the checkNotNullFromProvides result is cast to RuntimeExceptionDao.
    return (RuntimeExceptionDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideTrackDao(dbHelper));
  }
}
