/*
 * A static entry point that passes the context and database helper to the interface's shared
 * factory and returns a new repository on each call.
 */
package employee;

import android.content.Context;

import com.garreno.teltalio.data.DatabaseHelper;

public abstract class EmployeeRepositoryProvider {

    static {
        CurrentEmployeeRepository.Companion companion = CurrentEmployeeRepository.factory;
    }

    public static CurrentEmployeeRepository createRepository(Context context, DatabaseHelper databaseHelper) {
        return CurrentEmployeeRepository.factory.create(context, databaseHelper);
    }

}
