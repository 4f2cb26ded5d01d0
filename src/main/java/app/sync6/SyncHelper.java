/*
 * Static helpers for sync subclasses: they build API URLs from string resources, turn server JSON
 * into stored Company and Employee records, and run work on a new thread. parseCompany feeds the
 * "company" object to CompanyJsonParser with DAOs from the default database helper. parseEmployee
 * builds an employee for a username and company and saves it through a repository over the same
 * helper.
 */
package app.sync6;

import android.content.Context;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.data.store.DatabaseHelpers;
import employee.CurrentEmployeeRepository;
import employee.EmployeeRepositoryProvider;
import org.json.JSONObject;
import parsing.CompanyJsonParser;

public abstract class SyncHelper {

    protected SyncHelper() {
    }

    protected static String getPrefixedString(final Context context,
                                              final int stringResouces) {
        // Same plain concatenation of base URL and resource text as the request builder, with no
        // separator added.
        return AppPreferences.getApiUrl(context)
                + context.getString(stringResouces);
    }

    protected static Company parseCompany(final Context context,
                                          final JSONObject payload) {
        try {
            // A payload without a "company" object makes getJSONObject throw JSONException, which
            // leaves here unwrapped through rethrowUnchecked.
            final JSONObject companyObj = payload.getJSONObject("company");

            // The company and employee DAOs come from the default database helper and are handed to the
            // parser.
            final RuntimeExceptionDao<Company, Integer> runtimeDao = DatabaseHelpers.getDefaultHelper().getCompanyRuntimeDao();
            final RuntimeExceptionDao employeeDao = DatabaseHelpers.getDefaultHelper().getEmployeeRuntimeDao();

            final CompanyJsonParser handler = new CompanyJsonParser(runtimeDao, employeeDao, context);
            final Company company = handler.parseCompany(companyObj, true);

            return company;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    protected static Employee parseEmployee(final Context context,
                                            final JSONObject employeeResponse,
                                            final Company company,
                                            final String username) {


        final CurrentEmployeeRepository employeeProvider = EmployeeRepositoryProvider.createRepository(context, DatabaseHelpers.getDefaultHelper());
        Employee employee = employeeProvider.createEmployeeForUsername(username, company, employeeResponse);
        // Callers get what saveEmployee returns, not the object built on the line above.
        employee = employeeProvider.saveEmployee(employee);

        return employee;
    }


    /**
     * The thread is already started when returned, so callers may join it or ignore it.
     */
    public static Thread startThread(final Runnable task) {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                task.run();
            }
        };
        thread.start();

        return thread;
    }

    // Rethrows any exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked at run time, so the original throwable is thrown as is while the
        // compiler treats the call as throwing nothing checked.
        throw (T) thrown;
    }

}
