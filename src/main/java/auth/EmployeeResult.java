/*
 * Holds either an error code or an Employee, depending on which constructor was used; the other
 * field stays null.
 */
package auth;

import com.garreno.teltalio.models.Employee;

public class EmployeeResult {
    public EmployeeResult(Integer errorCode) {
        this.errorCode = errorCode;
    }

    private Integer errorCode;

    public Integer getErrorCode() {
        return errorCode;
    }

    private Employee employee;

    public Employee getEmployee() {
        return employee;
    }

    public EmployeeResult(Employee employee) {
        this.employee = employee;
    }
}
