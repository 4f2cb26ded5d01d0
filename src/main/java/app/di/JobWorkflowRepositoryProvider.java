/*
 * Wraps a single RuntimeExceptionDao through DatabaseModule.provideJobWorkflowRepository and
 * returns the JobWorkflowDao, throwing NullPointerException if the module returns null.
 */
package app.di;

import app.assetdata.JobWorkflowDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import dagger.internal.Factory;

public abstract class JobWorkflowRepositoryProvider implements Factory {

    public static JobWorkflowDao get(DatabaseModule module, RuntimeExceptionDao jobWorkflowRepository) {
        return (JobWorkflowDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideJobWorkflowRepository(jobWorkflowRepository));
    }
}
