package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class S3FileDaoFactory implements dagger.internal.Factory {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Static entry that calls provideS3FileDao and casts the checkNotNullFromProvides result.
    return (RuntimeExceptionDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideS3FileDao(dbHelper));
  }
}
