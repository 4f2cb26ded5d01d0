package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class AssetCompanyFieldDaoFactory implements yg.a_2 {
  public static RuntimeExceptionDao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Calls provideAssetCompanyFieldDao and casts the ue.b_2.e result to RuntimeExceptionDao.
    return (RuntimeExceptionDao) ue.b_2.e(module.provideAssetCompanyFieldDao(dbHelper));
  }
}
