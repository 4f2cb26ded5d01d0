package app.metering;

import io.reactivex.rxjava3.core.Single;

import java.util.Optional;

import com.garreno.teltalio.models.Employee;

import employee.CurrentEmployeeRepository;

public final class EmployeeLookup {

    private final CurrentEmployeeRepository repository;

    public EmployeeLookup(CurrentEmployeeRepository repository){
        this.repository=repository;
    }

    public final Single<Optional<Employee>> loadEmployee(){
        Single<Optional<Employee>> employee=Single.fromCallable(()-> repository.getCurrentEmployeeId())
                .map(id->{
                    Integer employeeId = (Integer) id;
                    // Ids of zero or below give Optional.empty() without asking the repository,
                    // and a null employee also becomes empty.
                    return employeeId.intValue()>0?Optional.ofNullable(this.repository.getEmployee(employeeId.intValue())):Optional.empty();
                });
        return employee;
    }

}
