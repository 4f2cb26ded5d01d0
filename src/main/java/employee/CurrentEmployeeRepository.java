/*
 * Declares the operations for creating, reading, saving and permission-checking employees, along
 * with a companion factory that assembles the database-backed implementation. create gathers four
 * employee-related DAOs from the DatabaseHelper into an EmployeeDao, adds the company DAO, and
 * returns an EmployeeRepositoryImpl. Each call builds a new repository, so any caller that needs
 * one shared instance has to keep it itself.
 */
package employee;

import android.content.Context;

import app.assetdata.EmployeeDao;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public interface CurrentEmployeeRepository {
    Employee createEmployee(Company company, JSONObject employeeJson);

    Employee createEmployeeForUsername(String username, Company company, JSONObject employeeJson);

    Employee getEmployee(int employeeId);

    /**
     * page and pageSize are passed straight through; the implementation limits the results to the
     * current employee's company.
     */
    List getEmployeesPage(Integer page, Integer pageSize) throws SQLException;

    boolean hasPermission(String permission);

    boolean isContractEnabled(int employeeId);

    boolean isSubcontractorEnabled(int employeeId);

    Employee saveEmployee(Employee employee);

    /**
     * In EmployeeRepositoryImpl, 0 means that no one is logged in.
     */
    int getCurrentEmployeeId();

    /**
     * Fields in an interface are implicitly static and final, so factory is the single Companion
     * shared by every caller.
     */
    Companion factory = Companion.INSTANCE;

    final class Companion {

        static final Companion INSTANCE = new Companion();

        /**
         * Each DAO is checked for null as soon as it is fetched, so a helper missing any of them
         * fails here with a NullPointerException that names the getter.
         */
        public final CurrentEmployeeRepository create(Context context, DatabaseHelper databaseHelper) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(databaseHelper, "databaseHelper");
            RuntimeExceptionDao employeeRuntimeDao = databaseHelper.getEmployeeRuntimeDao();
            Intrinsics.checkNotNullExpressionValue(employeeRuntimeDao, "databaseHelper.employeeRuntimeDao");
            RuntimeExceptionDao contractEmployeesRuntimeDao = databaseHelper.getContractEmployeesRuntimeDao();
            Intrinsics.checkNotNullExpressionValue(contractEmployeesRuntimeDao, "databaseHelper.contractEmployeesRuntimeDao");
            RuntimeExceptionDao subcontractorRuntimeDao = databaseHelper.getSubcontractorEmployeesRuntimeDao();
            Intrinsics.checkNotNullExpressionValue(subcontractorRuntimeDao, "databaseHelper.subcontractorEmployeesRuntimeDao");
            RuntimeExceptionDao individualRuntimeDao = databaseHelper.getTeamEmployeeRuntimeDao();
            Intrinsics.checkNotNullExpressionValue(individualRuntimeDao, "databaseHelper.teamEmployeeRuntimeDao");
            EmployeeDao employeeDao = new EmployeeDao(employeeRuntimeDao, contractEmployeesRuntimeDao, subcontractorRuntimeDao, individualRuntimeDao);
            RuntimeExceptionDao companyRuntimeDao = databaseHelper.getCompanyRuntimeDao();
            Intrinsics.checkNotNullExpressionValue(companyRuntimeDao, "databaseHelper.companyRuntimeDao");
            return new EmployeeRepositoryImpl(context, employeeDao, companyRuntimeDao);
        }

        /**
         * The private constructor keeps INSTANCE as the only Companion.
         */
        private Companion() {}

    }
}
