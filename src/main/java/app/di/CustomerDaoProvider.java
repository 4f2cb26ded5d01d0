/*
 * Passes the DatabaseHelper to DatabaseModule.provideCustomerDao and returns the resulting
 * RuntimeExceptionDao, throwing NullPointerException if it is null.
 */
package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import dagger.internal.Factory;

public abstract class CustomerDaoProvider implements Factory {

    public static RuntimeExceptionDao get(DatabaseModule module, DatabaseHelper helper) {
        return (RuntimeExceptionDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideCustomerDao(helper));
    }
}
