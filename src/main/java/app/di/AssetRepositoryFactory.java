package app.di;

import app.assetdata.AssetDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public abstract class AssetRepositoryFactory implements dagger.internal.Factory {
  public static AssetDao create(DatabaseModule module, RuntimeExceptionDao assetRuntimeDao,
      Dao assetCompanyStatusDao, TimeZone timeZone) {
    // Argument order must stay runtime DAO, status Dao, time zone, matching
    // provideAssetRepository; the checkNotNullFromProvides result is cast.
    return (AssetDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAssetRepository(assetRuntimeDao, assetCompanyStatusDao, timeZone));
  }
}
