package app.di;

import app.assetdata.JobDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import inject.ClassNameProvider;

public abstract class JobRepositoryProvider implements ClassNameProvider {

    /**
     * jobDao comes first and jobWorkflowDao second. Both are raw types, so swapping them still
     * compiles.
     */
    public static JobDao get(DatabaseModule module, RuntimeExceptionDao jobDao, RuntimeExceptionDao jobWorkflowDao) {
        return (JobDao) lookup.StringLookup.checkNotNull(module.provideJobRepository(jobDao,jobWorkflowDao));
    }
}
