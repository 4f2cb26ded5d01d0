/*
 * Exposes employee records to page scripts as JSON result strings built by ScriptBridge helpers.
 * Each method catches any exception and returns toResult with an empty value, false and the
 * exception text, so nothing is thrown into the WebView.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.query.EmployeeQuery;
import com.garreno.teltalio.utils.AppPreferences;

import employee.EmployeeRepositoryProvider;

import java.util.List;

import org.json.JSONArray;

public class EmployeeBridge extends ScriptBridge {

    public EmployeeBridge(Context context, DatabaseHelper databaseHelper, Employee currentEmployee, WebView webViewAct, Job job, JobWorkflowListener scriptingInterfaceCallback) {
        super(context, databaseHelper, currentEmployee, webViewAct, job, scriptingInterfaceCallback);
    }

    /**
     * @return JSON value of Employee(s)
     */
    @JavascriptInterface
    public String getAll(int start, int limit) {
        String result;
        JSONArray jsonArray = new JSONArray();

        try {
            // start and limit are passed to getEmployeesPage unchanged.
            List<Employee> employees = EmployeeRepositoryProvider.createRepository(context, this.databaseHelper).getEmployeesPage(start, limit);
            for (Employee employee : employees) {
                jsonArray.put(employee.toJSONObject());
            }
            result = toArrayResult(jsonArray);
        } catch (Exception e) {
            result = toResult("", false, e.toString());
        }
        return result;
    }

    /**
     * @return JSON value of an Employee
     */
    @JavascriptInterface
    public String getById(int id) {
        String result;

        try {
            // employee here is the inherited field, because the local of the same name is declared
            // on the next line. The lookup uses that employee's company; if the field or the
            // returned record is null, the call on it throws and the error result is returned.
            EmployeeQuery employeeQuery = new EmployeeQuery(employee.getCompany());
            Employee employee = employeeQuery.getEmployeeById(id);
            result = toObjectResult(employee.toJSONObject());
        } catch (Exception e) {
            result = toResult("", false, e.toString());
        }
        return result;
    }

    /**
     * @return JSON value of the logged in Employee
     */
    @JavascriptInterface
    public String getLoggedInEmployee() {
        String result;

        try {
            // Reads the logged-in employee from AppPreferences, not from the employee field set by
            // the constructor.
            result = toObjectResult(AppPreferences.getCurrentEmployee(context).toJSONObject());
        } catch (Exception e) {
            result = toResult("", false, e.toString());
        }
        return result;
    }


    @JavascriptInterface
    public String getAll() {
        // Passes -1 as both start and limit to the paged overload.
        return getAll(-1, -1);
    }

}
