/*
 * Returns the helper from DatabaseModule.provideDatabaseHelper, and throws NullPointerException if
 * the module returns null.
 */
package app.di;

import com.garreno.teltalio.data.DatabaseHelper;
import dagger.internal.Factory;

public abstract class DatabaseHelperProvider implements Factory {

    public static DatabaseHelper get(DatabaseModule module) {
        return (DatabaseHelper) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDatabaseHelper());
    }
}
