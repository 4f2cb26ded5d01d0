package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import inject.ClassNameProvider;

public abstract class JobFieldDaoProvider implements ClassNameProvider {

    /**
     * Gets the job field DAO from the module and passes it through checkNotNull.
     */
    public static RuntimeExceptionDao get(DatabaseModule module, DatabaseHelper helper) {
        return (RuntimeExceptionDao) lookup.StringLookup.checkNotNull(module.provideJobFieldDao(helper));
    }
}
