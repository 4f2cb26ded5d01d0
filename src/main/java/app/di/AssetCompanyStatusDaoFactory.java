/*
 * Hands out the asset company status DAO as a plain ORMLite Dao. Its calls declare SQLException,
 * unlike the runtime-wrapped DAOs.
 */
package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

public abstract class AssetCompanyStatusDaoFactory implements dagger.internal.Factory {
  public static Dao create(DatabaseModule module, DatabaseHelper dbHelper) {
    return (Dao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAssetCompanyStatusDao(dbHelper));
  }
}
