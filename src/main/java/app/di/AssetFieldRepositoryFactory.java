package app.di;

import app.assetdata.AssetFieldDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public abstract class AssetFieldRepositoryFactory implements yg.a_2 {
  public static AssetFieldDao create(DatabaseModule module,
      RuntimeExceptionDao assetFieldRuntimeDao, RuntimeExceptionDao assetCompanyFieldRuntimeDao,
      TimeZone timeZone) {
    // Both DAOs share a raw type, so the asset field DAO must come before the company field DAO.
    // The ue.b_2.e result is cast.
    return (AssetFieldDao) ue.b_2.e(module.provideAssetFieldRepository(assetFieldRuntimeDao, assetCompanyFieldRuntimeDao, timeZone));
  }
}
