/*
 * Loads the signed-in employee lazily. On subscription it reads the current id from the repository
 * and, for a positive id, fetches that employee; otherwise it completes empty.
 */
package app.metering;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.Optional;

import com.garreno.teltalio.models.Employee;

import employee.CurrentEmployeeRepository;

public final class EmployeeLookup {

    private final CurrentEmployeeRepository repository;

    public EmployeeLookup(CurrentEmployeeRepository repository){
        this.repository=repository;
    }

    public final Maybe<Employee> loadEmployee(){
        // Nothing runs until subscription, and each subscriber queries the repository again.
        Maybe<Employee> employee=Single.fromCallable(()-> repository.getCurrentEmployeeId())
                .mapOptional(id->{
                    Integer employeeId = (Integer) id;
                    // Ids of zero or below give Optional.empty() without asking the repository,
                    // and a null employee also completes empty.
                    return employeeId.intValue()>0?Optional.ofNullable(this.repository.getEmployee(employeeId.intValue())):Optional.empty();
                });
        return employee;
    }

}
