/*
 * Syncs one employee by passing the context, the employee, the database helper and the optional
 * SyncFailures to SyncRetrier and returning what its retryJobGroup() reports.
 */
package api;

import android.content.Context;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;

import app.errors.SyncFailures;

import app.sync5.SyncRetrier;

import kotlin.jvm.internal.Intrinsics;

public final class EmployeeSync {
    private final Context context;
    private final DatabaseHelper databaseHelper;
    private final SyncFailures errorHandler;

    public EmployeeSync(Context context, DatabaseHelper databaseHelper, SyncFailures errorHandler) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(databaseHelper, "databaseHelper");
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.errorHandler = errorHandler;
    }

    public final boolean syncEmployee(Employee employee) {
        Intrinsics.checkNotNullParameter(employee, "employee");
        // A new SyncRetrier is created for each call, so no retry state is kept in this object
        // between employees.
        return new SyncRetrier(context, employee, databaseHelper, errorHandler).retryJobGroup();
    }
}
