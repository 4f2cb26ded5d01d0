package app.di;

import api.EmployeeSync;
import app.errors.SyncFailures;
import com.garreno.teltalio.data.DatabaseHelper;
import android.content.Context;
import inject.ClassNameProvider;

public abstract class EmployeeSyncProvider implements ClassNameProvider {

    /**
     * Passes all three arguments to the module, which rejects nulls, and checks the result.
     */
    public static EmployeeSync get(EmployeeSyncModule module, Context context, DatabaseHelper databaseHelper, SyncFailures ApiExceptionHandler) {
        return (EmployeeSync) lookup.StringLookup.checkNotNull(module.provideEmployeeSync(context, databaseHelper, ApiExceptionHandler));
    }
}
