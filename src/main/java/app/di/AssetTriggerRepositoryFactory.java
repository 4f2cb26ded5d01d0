package app.di;

import app.assetdata.AssetTriggerDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public abstract class AssetTriggerRepositoryFactory implements dagger.internal.Factory {
  public static AssetTriggerDao create(DatabaseModule module,
      RuntimeExceptionDao assetTriggerRuntimeDao, Dao assetCompanyTriggerDao, TimeZone timeZone) {
    // Order is trigger runtime DAO, checked company trigger Dao, then time zone, matching
    // provideAssetTriggerRepository. The checkNotNullFromProvides result is cast.
    return (AssetTriggerDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAssetTriggerRepository(assetTriggerRuntimeDao, assetCompanyTriggerDao, timeZone));
  }
}
