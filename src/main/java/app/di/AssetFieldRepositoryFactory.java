package app.di;

import app.assetdata.AssetFieldDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public abstract class AssetFieldRepositoryFactory implements dagger.internal.Factory {
  public static AssetFieldDao create(DatabaseModule module,
      RuntimeExceptionDao assetFieldRuntimeDao, RuntimeExceptionDao assetCompanyFieldRuntimeDao,
      TimeZone timeZone) {
    // Both DAOs share a raw type, so the asset field DAO must come before the company field DAO.
    // The checkNotNullFromProvides result is cast.
    return (AssetFieldDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAssetFieldRepository(assetFieldRuntimeDao, assetCompanyFieldRuntimeDao, timeZone));
  }
}
