/*
 * Forwards the context, database helper and sync failure handler to
 * EmployeeSyncModule.provideEmployeeSync, which rejects null arguments, and throws
 * NullPointerException if the module returns null.
 */
package app.di;

import api.EmployeeSync;
import app.errors.SyncFailures;
import com.garreno.teltalio.data.DatabaseHelper;
import android.content.Context;
import dagger.internal.Factory;

public abstract class EmployeeSyncProvider implements Factory {

    public static EmployeeSync get(EmployeeSyncModule module, Context context, DatabaseHelper databaseHelper, SyncFailures ApiExceptionHandler) {
        return (EmployeeSync) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideEmployeeSync(context, databaseHelper, ApiExceptionHandler));
    }
}
