package app.di;

import app.assetdata.JobWorkflowDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import inject.ClassNameProvider;

public abstract class JobWorkflowRepositoryProvider implements ClassNameProvider {

    /**
     * Wraps the given raw DAO through the module. The entity type is not checked at compile time.
     */
    public static JobWorkflowDao get(DatabaseModule module, RuntimeExceptionDao jobWorkflowRepository) {
        return (JobWorkflowDao) lookup.StringLookup.checkNotNull(module.provideJobWorkflowRepository(jobWorkflowRepository));
    }
}
