package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import inject.ClassNameProvider;

/**
 * Gets the asset trigger DAO from the module and passes it through checkNotNull.
 */
public abstract class AssetTriggerDaoProvider implements ClassNameProvider {

    public static RuntimeExceptionDao get(DatabaseModule module, DatabaseHelper helper) {
        return (RuntimeExceptionDao) lookup.StringLookup.checkNotNull(module.provideAssetTriggerDao(helper));
    }
}
