package app.di;

import app.assetdata.AddressDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class AddressRepositoryFactory implements yg.a_2 {
  public static AddressDao create(DatabaseModule module, RuntimeExceptionDao addressRuntimeDao) {
    // Delegates to provideAddressRepository; the ue.b_2.e result is cast to AddressDao.
    return (AddressDao) ue.b_2.e(module.provideAddressRepository(addressRuntimeDao));
  }
}
