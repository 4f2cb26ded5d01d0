package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

public abstract class AssetCompanyStatusDaoFactory implements yg.a_2 {
  public static Dao create(DatabaseModule module, DatabaseHelper dbHelper) {
    // Cast target is plain Dao, matching the checked DAO the module returns.
    return (Dao) ue.b_2.e(module.provideAssetCompanyStatusDao(dbHelper));
  }
}
