/*
 * Implements employee storage on top of an EmployeeDao, reading the logged-in state and employee
 * id from app preferences and the company feature flags from a company DAO. The creation methods
 * parse JSON onto the stored employee with the same id when one exists, and otherwise onto a new
 * Employee; the result is not written until saveEmployee is called. saveEmployee compares the
 * two-factor settings with the stored copy before writing, and clears the saved one-time-password
 * state when they differ. The contract, subcontractor and paging checks all go through getEmployee
 * and then the company record.
 */
package employee;

import android.content.Context;

import app.assetdata.EmployeeDao;
import app.sync.EmployeeParser;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class EmployeeRepositoryImpl implements CurrentEmployeeRepository {

    private final Context context;

    private final EmployeeDao employeeDao;
    private final RuntimeExceptionDao companyDao;

    public EmployeeRepositoryImpl(Context context, EmployeeDao employeeDao, RuntimeExceptionDao companyRuntimeDao) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(employeeDao, "employeeDao");
        Intrinsics.checkNotNullParameter(companyRuntimeDao, "companyRuntimeDao");
        this.context = context;
        this.employeeDao = employeeDao;
        this.companyDao = companyRuntimeDao;
    }

    private final void onTwoFactorChanged(Employee oldEmployee, Employee newEmployee) {
        // A difference in any one of the required flag, the configured flag or the challenge time
        // means the earlier OTP skip or success no longer applies, so both stored states are
        // cleared.
        boolean twoFaRequirementChanged =
                oldEmployee.get2FARequired() != newEmployee.get2FARequired() ||
                        oldEmployee.is2FAConfigured() != newEmployee.is2FAConfigured() ||
                        oldEmployee.get2FAChallengeTime() != newEmployee.get2FAChallengeTime();

        if (twoFaRequirementChanged) {
            AppPreferences.clearSkipOtp(context);
            AppPreferences.clearSuccessfulOtp(context);
        }
    }

    private final Employee buildEmployee(EmployeeParser parser) {
        Employee baseEmployee = new Employee();
        int employeeId = parser.getId();

        // When the id is already stored, the existing record is the starting point for applyTo;
        // baseEmployee is used only when the id is not yet stored.
        Employee employeeToParseOnto = this.employeeDao.existsById(employeeId)
                ? this.employeeDao.findById(employeeId)
                : baseEmployee;

        return parser.applyTo(employeeToParseOnto);
    }

    @Override
    public Employee getEmployee(int employeeId) {
        Employee employee = null;
        // Any exception thrown by findById is swallowed, so callers get null for a failed lookup
        // as well as for whatever findById returns when nothing matches.
        try {
            employee = this.employeeDao.findById(employeeId);
        } catch (Exception e) {
            // any lookup failure yields null
        }
        return employee;
    }

    @Override
    public boolean hasPermission(String permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        // The check uses the logged-in employee, not an id passed in; when no one is logged in,
        // the id passed is 0.
        return employeeDao.hasPermission(permission, getCurrentEmployeeId());
    }

    @Override
    public boolean isSubcontractorEnabled(int employeeId) {
        Employee employee = this.getEmployee(employeeId);
        // companyId is null when either the employee or its company is missing.
        Integer companyId = employee == null || employee.getCompany() == null
                ? null
                : employee.getCompany().getID();
        Company company = (Company) companyDao.queryForId(companyId);
        Boolean enabled = company.getSubcontractorEnabled();
        Intrinsics.checkNotNullExpressionValue(enabled, "companyRuntimeDao.queryF…yID).subcontractorEnabled");
        return enabled;
    }

    @Override
    public Employee createEmployee(Company company, JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(company, "company");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // Unlike createEmployeeForUsername, this passes no username to the parser.
        EmployeeParser parser = new EmployeeParser(company, jsonObject, null, 4, null);
        return buildEmployee(parser);
    }

    @Override
    public boolean isContractEnabled(int employeeId) {
        Employee employee = this.getEmployee(employeeId);
        Integer companyId = employee == null || employee.getCompany() == null
                ? null
                : employee.getCompany().getID();
        Company company = (Company) companyDao.queryForId(companyId);
        Boolean enabled = company.getContractEnabled();
        Intrinsics.checkNotNullExpressionValue(enabled, "companyRuntimeDao.queryF…ompanyID).contractEnabled");
        return enabled;
    }

    @Override
    public int getCurrentEmployeeId() {
        Boolean isLoggedIn = AppPreferences.getIsLoggedIn(context);
        Intrinsics.checkNotNullExpressionValue(isLoggedIn, "getIsLoggedIn(context)");
        // When logged out this returns 0 without reading the stored id, so an id left over from an
        // earlier session is never returned.
        return isLoggedIn ? AppPreferences.getEmployeeId(context) : 0;
    }

    @Override
    public Employee createEmployeeForUsername(String username, Company company, JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(company, "company");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        EmployeeParser parser = new EmployeeParser(company, jsonObject, username);
        return buildEmployee(parser);
    }

    @Override
    public Employee saveEmployee(Employee employee) {
        Intrinsics.checkNotNullParameter(employee, "employee");
        Integer entityId = employee.getID();
        // The stored copy has to be read before save overwrites it; read afterwards, the
        // two-factor comparison would see identical values.
        if (employeeDao.existsById(entityId)) {
            onTwoFactorChanged(employeeDao.findById(entityId), employee);
        }

        return employeeDao.save(employee);

    }

    @Override
    public List getEmployeesPage(Integer page, Integer pageSize) throws SQLException {
        int employeeId = getCurrentEmployeeId();
        Employee currentEmployee = getEmployee(employeeId);
        // This throws if getEmployee returned null, so the method fails instead of returning an
        // empty page when the current employee cannot be loaded.
        Intrinsics.checkNotNull(currentEmployee);
        Integer companyId = currentEmployee.getCompany().getID();
        // This looks the employee up again through getEmployee, so the employee is read twice per
        // call.
        boolean isContractEnabled = isContractEnabled(employeeId);

        return employeeDao.findEmployees(companyId, isContractEnabled, page, pageSize);
    }
}
