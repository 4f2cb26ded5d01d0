package app.di;

import app.assetdata.AddressDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class AddressRepositoryFactory implements dagger.internal.Factory {
  public static AddressDao create(DatabaseModule module, RuntimeExceptionDao addressRuntimeDao) {
    // Delegates to provideAddressRepository; the checkNotNullFromProvides result is cast to AddressDao.
    return (AddressDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAddressRepository(addressRuntimeDao));
  }
}
