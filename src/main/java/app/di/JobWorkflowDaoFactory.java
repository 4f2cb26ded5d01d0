package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class JobWorkflowDaoFactory implements dagger.internal.Factory {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Static entry that calls provideJobWorkflowDao and casts the result of checkNotNullFromProvides.
    return (RuntimeExceptionDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideJobWorkflowDao(dbHelper));
  }
}
