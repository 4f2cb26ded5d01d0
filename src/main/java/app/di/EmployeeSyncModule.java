/*
 * Creates an EmployeeSync from a Context, a DatabaseHelper and a SyncFailures handler. Kotlin
 * Intrinsics checks reject each null argument before construction, so a missing dependency fails
 * here rather than inside EmployeeSync.
 */
package app.di;

import android.content.Context;

import api.EmployeeSync;
import kotlin.jvm.internal.Intrinsics;
import app.errors.SyncFailures;

import com.garreno.teltalio.data.DatabaseHelper;

public final class EmployeeSyncModule {
    public final EmployeeSync provideEmployeeSync(Context context, DatabaseHelper databaseHelper, SyncFailures ApiExceptionHandler) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(databaseHelper, "databaseHelper");
        Intrinsics.checkNotNullParameter(ApiExceptionHandler, "syncExceptionHandler");
        return new EmployeeSync(context, databaseHelper, ApiExceptionHandler);
    }
}
