package app.di;

import android.content.Context;

import api.EmployeeSync;
import checks.NullChecks;
import app.errors.SyncFailures;

import com.garreno.teltalio.data.DatabaseHelper;

/**
 * Builds EmployeeSync from a context, a database helper and SyncFailures.
 */
public final class EmployeeSyncModule {
    public final EmployeeSync provideEmployeeSync(Context context, DatabaseHelper databaseHelper, SyncFailures ApiExceptionHandler) {
        // Each argument is checked before construction, so a null fails here and not inside
        // EmployeeSync.
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(databaseHelper, "databaseHelper");
        NullChecks.checkParameter(ApiExceptionHandler, "syncExceptionHandler");
        return new EmployeeSync(context, databaseHelper, ApiExceptionHandler);
    }
}
