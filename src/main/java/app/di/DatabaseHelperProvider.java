package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import inject.ClassNameProvider;

public abstract class DatabaseHelperProvider implements ClassNameProvider {

    /**
     * Returns the module's database helper after checkNotNull.
     */
    public static DatabaseHelper get(DatabaseModule module) {
        return (DatabaseHelper) lookup.StringLookup.checkNotNull(module.provideDatabaseHelper());
    }
}
