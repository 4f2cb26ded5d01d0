package app.di;

import app.assetdata.AssetDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public abstract class AssetRepositoryFactory implements yg.a_2 {
  public static AssetDao create(DatabaseModule module, RuntimeExceptionDao assetRuntimeDao,
      Dao assetCompanyStatusDao, TimeZone timeZone) {
    // Argument order must stay runtime DAO, status Dao, time zone, matching
    // provideAssetRepository; the ue.b_2.e result is cast.
    return (AssetDao) ue.b_2.e(module.provideAssetRepository(assetRuntimeDao, assetCompanyStatusDao, timeZone));
  }
}
