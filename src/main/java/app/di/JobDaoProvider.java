package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import inject.ClassNameProvider;

public abstract class JobDaoProvider implements ClassNameProvider {

    /**
     * Gets the job DAO from the module and passes it through checkNotNull.
     */
    public static RuntimeExceptionDao get(DatabaseModule module, DatabaseHelper helper) {
        return (RuntimeExceptionDao) lookup.StringLookup.checkNotNull(module.provideJobDao(helper));
    }

}
