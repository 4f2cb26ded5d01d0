/*
 * Hands four RuntimeExceptionDao objects, in parameter order, to
 * DatabaseModule.provideEmployeeRepository and returns the EmployeeDao it builds, throwing
 * NullPointerException if that is null.
 */
package app.di;

import app.assetdata.EmployeeDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import dagger.internal.Factory;

public abstract class EmployeeRepositoryProvider implements Factory {

    public static EmployeeDao get(DatabaseModule module, RuntimeExceptionDao employeeDao, RuntimeExceptionDao secondDao, RuntimeExceptionDao thirdDao, RuntimeExceptionDao fourthDao) {
        return (EmployeeDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideEmployeeRepository(employeeDao, secondDao, thirdDao, fourthDao));
    }
}
