/*
 * Passes the job DAO and then the job workflow DAO, in that order, to
 * DatabaseModule.provideJobRepository, returning its JobDao or throwing NullPointerException on
 * null.
 */
package app.di;

import app.assetdata.JobDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import dagger.internal.Factory;

public abstract class JobRepositoryProvider implements Factory {

    public static JobDao get(DatabaseModule module, RuntimeExceptionDao jobDao, RuntimeExceptionDao jobWorkflowDao) {
        return (JobDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideJobRepository(jobDao,jobWorkflowDao));
    }
}
