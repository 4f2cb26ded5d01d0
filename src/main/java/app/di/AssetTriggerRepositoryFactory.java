package app.di;

import app.assetdata.AssetTriggerDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public abstract class AssetTriggerRepositoryFactory implements yg.a_2 {
  public static AssetTriggerDao create(DatabaseModule module,
      RuntimeExceptionDao assetTriggerRuntimeDao, Dao assetCompanyTriggerDao, TimeZone timeZone) {
    // Order is trigger runtime DAO, checked company trigger Dao, then time zone, matching
    // provideAssetTriggerRepository. The ue.b_2.e result is cast.
    return (AssetTriggerDao) ue.b_2.e(module.provideAssetTriggerRepository(assetTriggerRuntimeDao, assetCompanyTriggerDao, timeZone));
  }
}
