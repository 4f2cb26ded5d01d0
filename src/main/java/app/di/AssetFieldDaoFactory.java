/*
 * Static Dagger entry that pulls the asset field runtime DAO from a DatabaseHelper through
 * DatabaseModule. A null provider result throws NullPointerException instead of being injected.
 */
package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class AssetFieldDaoFactory implements dagger.internal.Factory {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Calls provideAssetFieldDao and casts the checkNotNullFromProvides result to RuntimeExceptionDao.
    return (RuntimeExceptionDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAssetFieldDao(dbHelper));
  }
}
